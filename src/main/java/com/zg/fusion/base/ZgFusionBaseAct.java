/*
 * Plain Activity subclass that adds no members of its own.
 */
package com.zg.fusion.base;

import android.app.Activity;

public class ZgFusionBaseAct extends Activity {
}

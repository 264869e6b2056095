/*
 * Reuses the support library FileProvider behavior unchanged under its own class name.
 */
package com.zg.fusion.provider;

import android.support.v4.content.FileProvider;

public class FusionFileProvider extends FileProvider {
}

/*
 * Sends a channel's login info to the server for verification and reports the outcome to a
 * callback. verify checks its input, disposes any request this helper still has running, then
 * starts a new one that works on the io scheduler and reports on the main scheduler. cancel
 * disposes the request in flight. Through the shared work field, one helper carries at most one
 * live verification at a time.
 */
package com.zg.fusion.user.helper;

import android.text.TextUtils;

import com.zg.common.base.bean.exception.ErrorBean;
import com.zg.common.base.business.worker.IFusionBusinessCallbackWrap;
import com.zg.common.base.error.FusionThrowableErrorParse;
import com.zg.common.base.utils.initable.FusionLog;
import com.zg.fusion.bean.user.FusionLoginVerifyResult;
import com.zg.fusion.channel.IFusionChannel;
import com.zg.fusion.error.user.FusionUserErrorList;
import com.zg.fusion.http.api.FusionWorkApi;
import com.zg.fusion.work.base.dispose.IFusionDisposable;
import com.zg.fusion.work.base.scheduler.IFusionSchedulers;

import java.util.Map;

public class FusionVerifyHelper
{
    public static final String TAG = "FusionVerifyHelper";
    
    /**
     * Handle of the latest verification request, kept so a later verify or cancel can dispose it.
     */
    private IFusionDisposable work;
    
    public void verify(IFusionChannel channel, Map<String, String> channelLoginInfo, IFusionBusinessCallbackWrap<FusionLoginVerifyResult> listener )
    {
        // With no listener there is nowhere to report, so the call does nothing.
        if ( listener == null )
        {
            return;
        }
        
        if ( channelLoginInfo == null || channelLoginInfo.isEmpty() )
        {
            ErrorBean errorBean = FusionUserErrorList.ERROR_VERIFY_CHANNEL_INFO_EMPTY;
            listener.onFail( errorBean.getCode(), errorBean.getMsg() );
            return;
        }
    
        // Disposing the previous request first keeps an older response from reaching the listener
        // after a newer call.
        if ( this.work != null )
        {
            this.work.dispose();
        }
        
        this.work = FusionWorkApi.getFusionLoginVerifyWork( channel.getChannelName(), channel.getChannelVersion(), channelLoginInfo )
                .workOn( IFusionSchedulers.io  )
                .reportOn( IFusionSchedulers.main )
                .work( response -> {
                    // A response is a success only when the server flagged success, returned data,
                    // and that data has a non-empty user_id; anything else goes to onFail.
                    if ( !response.isSuccess() || response.getData() == null || TextUtils.isEmpty( response.getData().getUser_id() ) )
                    {
                        // The server's code and message pass through parseUserBanned, which yields
                        // the error bean reported here.
                        ErrorBean errorBean =  FusionUserErrorList.parseUserBanned( response.getCode(), response.getMsg() );
                        listener.onFail( errorBean.getCode(), errorBean.getMsg() );
                        return;
                    }
                    
                    listener.onSuccess( response.getData() );
                }, exception -> {
                    // Request or parse errors are logged, then turned into a code and message for
                    // the same onFail path.
                    FusionLog.Ex( TAG, exception );
                    final ErrorBean parse = FusionThrowableErrorParse.parseError( exception );
                    listener.onFail( parse.getCode(), parse.getMsg() );
                } );
    }
    
    public void cancel()
    {
        if ( this.work != null )
        {
            this.work.dispose();
        }
    }
}

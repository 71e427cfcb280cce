/*
 * Asks the server through CommonApiRequest.hasVisitor and turns the reply into a yes/no answer for
 * a Callback. On success the returned uid is saved to AppConfig and a confirm/cancel dialog is
 * shown, whose buttons report true or false. Failure and error replies are logged and report
 * false. A null callback is tolerated in every branch.
 */
package com.galrelor.common;

import android.content.Context;
import android.view.View;

import com.galrelor.config.AppConfig;
import com.galrelor.http.CommonApiRequest;
import com.galrelor.listener.HttpRequestListenerHelper;
import com.galrelor.log.Logger;
import com.galrelor.model.response.RequestResult;
import com.galrelor.model.response.VisitorRsp;
import com.galrelor.utils.WrapStringUtil;
import com.galrelor.widget.CommonDialog;

public class BindVisitor
{
    public static void queryBind(Context context, Callback callback)
    {
        CommonApiRequest.getDefault().hasVisitor(context, new HttpRequestListenerHelper()
        {
            @Override
            public <T> void onSuccess(RequestResult<T> data)
            {
                // With no callback the success path stops here, so the uid is not saved and no
                // dialog appears.
                if (callback == null)
                {
                    return;
                }
                // The request's data is expected to be a VisitorRsp; a different type would fail
                // this cast.
                VisitorRsp visitorRsp = (VisitorRsp) data.getData();
                // The uid is saved before the dialog, so it stays set whichever button the user
                // presses.
                AppConfig.setUid(visitorRsp.getUid());
                new CommonDialog.Builder(context).setMessage(WrapStringUtil.getString("ej_is_bind_visitor"))
                        .setPositiveButton(WrapStringUtil.getString("ej_text_confirm"), new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                callback.onResult(true);
                            }
                        }).setNegativeButton(WrapStringUtil.getString("ej_text_cancel"), new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                callback.onResult(false);
                            }
                        }).build().show();
            }

            @Override
            public void onFailure(String msg)
            {
                Logger.d(msg);
                if (callback != null)
                {
                    callback.onResult(false);
                }
            }

            @Override
            public void onError(String msg)
            {
                Logger.d(msg);
                if (callback != null)
                {
                    callback.onResult(false);
                }
            }
        });
    }

    /**
     * Receives true only when the user confirms the dialog; cancel, failure and error all give
     * false.
     */
    public static interface Callback
    {
        public void onResult(boolean result);
    }
}

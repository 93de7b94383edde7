/*
 * Handler made for CremaRemoteService that keeps no reference to it and leaves every message to
 * Handler's default handling.
 */
package com.lantevik.filemanager;

import android.os.Handler;
import android.os.Message;

final class ServiceHandler extends Handler
{

    ServiceHandler(CremaRemoteService cremaremoteservice)
    {
    }

    @Override
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
    }
}

/*
 * Opens a QR scanning screen once storage and camera permissions are granted, passing display
 * options from the message through to it. handlerMessage reads five strings and requests both
 * permissions. In onGrant it posts a Runnable to the framework handler, and that Runnable starts
 * QRMainActivity by class name with the strings as extras. The handler returns code 1 immediately,
 * before the permission result is known.
 */
package app.bridge;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.location.PermissionRationale;
import app.util.StringResUtil;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.grand.TKPermission;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

import org.json.JSONObject;

public class QrCodeScanHandler implements IMessageHandler {

    @Override
    public String handlerMessage( final Context context, AppMessage msg) {

        JSONObject filters = msg.getContent();

        // optString returns "" for missing keys, so each extra is sent as an empty string rather
        // than null.
        final String moduleName = filters.optString( "moduleName" );
        final String title = filters.optString("title");
        final String titleColor = filters.optString("titleColor");
        final String statusColor = filters.optString("statusColor");
        final String paramExt = filters.optString( "paramExt" );
        String[] perms = new  String[2];
        perms[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        perms[1] = Manifest.permission.CAMERA;

       // The context is cast to Activity, so a non-Activity context throws ClassCastException
       // here.
       TKPermission.with ( ((Activity)context) )
                .permissions ( perms  )
                .request( new PermissionRationale( context ,
                        StringResUtil.getStringResource(context, "TK_PERMISSION_DENIED_50271" ) )
                  {
                      @Override
                      public void onGrant ()
                      {


                          // The activity start is queued on the framework handler rather than run
                          // directly inside the permission callback.
                          JalvirexInitializer.getInstance().getHandler()
                          .post (new Runnable () {
                              @Override
                              public void run ()
                              {
                                  Intent intent = new Intent();
                                  // The scanner is named by a string, so there is no compile-time
                                  // link to it; if the class is absent, startActivity throws
                                  // ActivityNotFoundException.
                                  intent.setClassName( context ,"com.jalvirex.qrcode.QRMainActivity"  );
                                  intent.putExtra( "moduleName" , moduleName );
                                  intent.putExtra( "title" , title );
                                  intent.putExtra( "titleColor" , titleColor );
                                  intent.putExtra( "statusColor" , statusColor );
                                  intent.putExtra( "paramExt" , paramExt );

                                  context.startActivity( intent );
                              }
                          });

                      }

    } );

        return MessageManager.getInstance( context ).buildMessageReturn( 1 , null, null );
    }
}

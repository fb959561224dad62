/*
 * Sends images, text and web pages to WeChat through the open SDK. The constructor stores a
 * registered IWXAPI and app id in static fields, which the static share methods then use, so an
 * instance must be built with a non-null context before any share call. Each share method first
 * checks that WeChat is installed, showing a toast and stopping if not. It then builds a media
 * message and sends it with a scene chosen from flag.
 */
package app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 微信分享帮助类
 */

public class WxShareHelper {

    private static IWXAPI api;

    private static String appId;

    public WxShareHelper(Context context) {

        // A null context leaves any api created by an earlier instance in place.
        if (context == null) {
            return;
        }

        appId = AppConfig.getWechatAppId();
        // The final true asks the SDK to check the app signature.
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
    }

    public IWXAPI getApi() {
        return api;
    }

    /**
     * 图片分享到微信
     *
     * @param flag 分享到目标 0. 朋友圈 其他.会话
     * @param context 上下文
     */
    public static void shareImage(int flag, Context context, String picUrl) {
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "您还没有安装微信", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        WXImageObject imageObject = new WXImageObject();

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        // 设置缩略图
        Bitmap thumbBmp = null;
        InputStream in = null;
        // Downloads and decodes the picture on the calling thread. A failed download or
        // undecodable data leaves thumbBmp null, and the method then returns without sending or
        // telling the user.
        try {
            in = new URL(picUrl).openStream();
            thumbBmp = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (thumbBmp == null) {
            return;
        }
        // needRecycle is false because thumbBmp is still needed to build the thumbnail.
        imageObject.imageData = bitmapToBytes(thumbBmp, false);
        // The 120 by 150 thumbnail ignores the source aspect ratio; the full-size image is already
        // encoded above, so the source can be recycled next.
        Bitmap bitmap = Bitmap.createScaledBitmap(thumbBmp, 120, 150, true);
        thumbBmp.recycle();
        msg.thumbData =  bitmapToBytes(bitmap, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);

    }

    /**
     * Encodes as lossless PNG, where the quality of 100 has no effect; recycling only after
     * compress keeps the pixels available while encoding.
     */
    private static byte[] bitmapToBytes(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 文字分享到微信
     * @param flag 分享到目标 1. 朋友圈 0.会话
     * @param context 上下文
     */

    public static void shareText(int flag, Context context, String text, String description) {
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "您还没有安装微信", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        WXTextObject textObject = new WXTextObject();
        textObject.text = text;

        WXMediaMessage msg1 = new WXMediaMessage();
        msg1.mediaObject = textObject;
        msg1.description = description;

        SendMessageToWX.Req req1 = new SendMessageToWX.Req();
        req1.transaction = buildTransaction("text");
        req1.message = msg1;
        // The mapping is the reverse of shareImage: nonzero selects the timeline, 0 the session.
        req1.scene =  flag != 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req1);
    }
    private static String buildTransaction(final String type) {
        // Appends the current millisecond clock to the type, so "text" at 12345 ms gives
        // text12345; a null type yields just the clock.
        return type ==  null ?String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    public static void shareWebpage(int flag, Context context, String pageURL, String title, String description, Bitmap bmp) {
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "您还没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = pageURL;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = title;
        msg.description = description;

        msg.setThumbImage(bmp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // This method uses a fixed transaction string, unlike the other share methods, which use
        // buildTransaction.
        req.transaction = "webpage";
        req.message = msg;
        req.scene = flag != 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}

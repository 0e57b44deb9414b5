/*
 * Static helpers that each build one Intent and launch it: cropping, picking or capturing images,
 * contacts, dialing and calling, SMS and MMS, activity navigation, market pages, sharing,
 * browsing, installing, uninstalling and opening files. Every helper taking a Context, except
 * share, casts it to Activity, so the caller must pass an Activity or a ClassCastException is
 * thrown. Helpers using startActivityForResult deliver their outcome to the caller's
 * onActivityResult under the given code.
 */
package com.cn.sc.commom.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.dranerel.chebaowang.R;

import java.io.File;
import java.util.Map;

public class IntentTool {

    /**
     * 剪切图片
     *
     * @param fromImageUri 为图片的content URI
     */
    public static void cutImage(Context ctx, Uri fromImageUri, int code) {
        // Defaults: 5:3 aspect and 700x420 output (700/420 = 5/3, so the box matches the ratio),
        // no scaling and the bitmap returned in the result Intent; because returnData is true the
        // empty toImageUrl is never read.
        cutImage(ctx, fromImageUri, "", code, 5, 3, 700, 420, false, true);
    }

    /**
     * 剪切图片
     *
     * @param fromImageUri 为图片的content URI
     * @param toImageUrl   为图片的路径
     * @param requestCode  为剪切完成后返回码
     * @param aspectX      为宽
     * @param aspectY      为高
     * @param scale        是否等比例
     * @param returnData   是否返回数据
     */
    public static void cutImage(Context ctx, Uri fromImageUri, String toImageUrl, int requestCode, int aspectX, int aspectY, int outputX, int outputY, boolean scale, boolean returnData) {
        // The crop box keeps the aspectX:aspectY ratio and the result is outputX by outputY.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(fromImageUri, "image/*");
        intent.putExtra("crop", true);
        intent.putExtra("scale", scale);
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        // With returnData the cropped image comes back in the result Intent; otherwise it is
        // written to toImageUrl through the output extra, so that must then be a writable file
        // path.
        if (returnData) {
            intent.putExtra("return-data", true);

        } else {
            intent.putExtra("output", Uri.fromFile(new File(toImageUrl)));

        }
        ((Activity) ctx).startActivityForResult(intent, requestCode);
    }

    /**
     * 打开本地相册
     *
     * @param ctx  当前activity
     * @param code 返回码
     */
    public static void localImage(Context ctx, int code) {
        // OPENABLE limits choices to images that can be opened as a stream; the chosen content URI
        // arrives as the result Intent's data.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        ((Activity) ctx).startActivityForResult(intent, code);
    }

    /**
     * 打开相机
     *
     * @param ctx
     * @param code
     */
    public static void camera(Context ctx, int code) {
        // No output extra is set, so where the photo goes is left to the camera app.
        Intent takephoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        ((Activity) ctx).startActivityForResult(takephoto, code);
    }

    /**
     * 打开相机
     *
     * @param ctx
     * @param code
     */
    public static void camera(Context ctx, String imageUrl, int code) {
        // EXTRA_OUTPUT tells the camera app to save the photo at imageUrl; the imagePath extra
        // carries the same path as a plain string.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        File file = new File(imageUrl);
        intent.putExtra("imagePath", imageUrl);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        ((Activity) ctx).startActivityForResult(intent, code);
    }


    /**
     * 进入通讯录
     *
     * @param ctx
     * @param code
     */
    public static void toAddressBook(Context ctx, int code) {
        // Picks one contact; the result data is that contact's URI under Contacts.CONTENT_URI.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(ContactsContract.Contacts.CONTENT_URI);
        ((Activity) ctx).startActivityForResult(intent, code);
    }

    /**
     * 打开系统拔号
     */
    public static void toCall(Context ctx, String phone) {
        // ACTION_DIAL only fills the dialer with the number; the user still places the call, so no
        // call permission is needed.
        Intent mobileIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        ((Activity) ctx).startActivity(mobileIntent);
    }

    /**
     * 拔打电话
     * 有权限
     *
     * @param ctx
     * @param phone
     */
    public static void toCallIntent(Context ctx, String phone) {
        // ACTION_CALL places the call at once and needs the CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        ((Activity) ctx).startActivity(intent);
    }

    /**
     * 发短信
     *
     * @param ctx
     * @param title      标题
     * @param mesContent 内容
     */
    public static void toMessage(Context ctx, String title, String mesContent) {
        // This type targets the messaging app; no recipient is set, so the user chooses one.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("subject", title);
        intent.putExtra("sms_body", mesContent);
        intent.setType("vnd.android-dir/mms-sms");
        ((Activity) ctx).startActivity(intent);
    }

    /**
     * 发彩信，失败时改用不指定短信应用的方式
     *
     * @param ctx
     * @param title
     * @param content
     * @param phoneNum
     * @param imgUrl    图片路径
     */
    public static void toCaixin(Context ctx, String title, String content, String phoneNum, String imgUrl) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        try {
            // Names the stock messaging compose screen directly; if starting it throws, for
            // example because no such activity exists, the catch below retries without a
            // component.
            intent.setClassName("com.android.mms",
                    "com.android.mms.ui.ComposeMessageActivity");
            intent.putExtra("subject", title);
            intent.putExtra("sms_body", content);
            intent.putExtra("address", phoneNum);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + imgUrl));
            intent.setType("image/*");
            ((Activity) ctx).startActivity(intent);
        } catch (final Exception e) {
            toxCaixin(ctx, title, content, phoneNum, imgUrl);
        }
    }

    /**
     * 发彩信
     *
     * @param ctx
     * @param title
     * @param content
     * @param phoneNum
     * @param imgUrl
     */
    public static void toxCaixin(Context ctx, String title, String content, String phoneNum, String imgUrl) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra("subject", title);
        intent.putExtra("sms_body", content);
        intent.putExtra("address", phoneNum);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + imgUrl));
        intent.setType("image/*");
        ((Activity) ctx).startActivity(intent);
    }

    /**
     * activity跳转
     *
     * @param activity   当前activity
     * @param toActivity 跳转的activity
     */
    public static void toActivity(Activity activity, Class<?> toActivity) {
        // Shortcut with no finish, no animation and no extras.
        toActivity(activity, toActivity, false, false, null);
    }

    /**
     * activity跳转
     *
     * @param activity   当前Activity
     * @param toActivity 转到的Activity
     * @param isFinish   是否关闭
     * @param haveEffect 是否有效果
     * @param data       传递的参数
     */
    public static void toActivity(Activity activity, Class<?> toActivity, boolean isFinish, boolean haveEffect, Map<String, String> data) {
        // Every map entry becomes a String extra, so the target reads them with getStringExtra; a
        // null or empty map adds none.
        Intent intent = new Intent(activity, toActivity);
        if (data != null && !data.isEmpty()) {
            for (String key : data.keySet()) {
                intent.putExtra(key, data.get(key));
            }
        }
        activity.startActivity(intent);
        if (isFinish) {
            activity.finish();
        }
        // overridePendingTransition takes effect only when called right after startActivity or
        // finish, so it must stay after both.
        if (haveEffect) {
            activity.overridePendingTransition(R.anim.appkefu_pulltorefresh_slide_in_from_top, R.anim.appkefu_pulltorefresh_slide_out_to_bottom);
        }
    }

    /**
     * 跳转到指定的页面
     *
     * @param activity
     */
    public static void toAndroidShichang(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The market: scheme opens this app's own listing by package name; with no market app
        // installed startActivity throws ActivityNotFoundException.
        intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));//直接跳转到指定app的评价页面
        activity.startActivity(intent);
    }

    /**
     * 根据开发者名称跳转
     *
     * @param activity
     */
    public static void toAndroidShichangSearch(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://search?q=pub:Your Publisher Name"));//根据开发者名称跳转
        activity.startActivity(intent);
    }

    /**
     * 打开分享页面
     *
     * @param ctx
     */
    public static void share(Context ctx, String shareContent) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The text goes in both the standard EXTRA_SUBJECT and EXTRA_TEXT and the subject and
        // sms_body keys that toMessage uses.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
        intent.putExtra(Intent.EXTRA_TEXT, shareContent);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("sms_body", shareContent);
        intent.putExtra("subject", "分享");
        // createChooser shows the app picker every time instead of a saved default; this is the
        // one helper that starts from the plain Context.
        ctx.startActivity(Intent.createChooser(intent, "分享"));
    }

    /**
     * 打开浏览器
     *
     * @param ctx
     * @param url
     */
    public static void intentToBrowser(Context ctx, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ((Activity) ctx).startActivity(intent);
    }

    /**
     * 安装apk
     *
     * @param apkUrl apk文件路径
     */
    public static void install(Context ctx, String apkUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // apkUrl is parsed as a URI, not a path, so a plain file path gives a URI with no scheme.
        intent.setDataAndType(Uri.parse(apkUrl), "application/vnd.android.package-archive");
        ((Activity) ctx).startActivity(intent);
    }

    /**
     * 卸载应用
     *
     * @param packageName
     */
    public static void uninstall(Context ctx, String packageName) {
        // package:<name> identifies the app to remove; the system asks the user to confirm.
        Uri packageURI = Uri.parse("package:" + packageName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        ((Activity) ctx).startActivity(uninstallIntent);
    }

    /**
     * 在应用市场中按包名搜索应用
     *
     * @param ctx
     * @param packageName
     */
    public static void checkInstall(Context ctx, String packageName) {
        // The pname: query searches the market by exact package name.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:" + packageName));
        ((Activity) ctx).startActivity(intent);
    }

    /**
     * 打开文件
     *
     * @param ctx
     * @param url
     */
    public static void openFile(Context ctx, String url) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        // url is a file path wrapped with Uri.fromFile; the MIME type from getFileType lets the
        // system offer viewers for that kind of file.
        intent.setDataAndType(Uri.fromFile(new File(url)), getFileType(url));
        ((Activity) ctx).startActivity(intent);
    }

    /**
     * 查找文件类型
     *
     * @param path
     * @return
     */
    private static String getFileType(String path) {
        String type = "*/*";
        if (path.contains(".doc")) {
            type = "application/msword";
        } else if (path.contains(".docx")) {
            type = "application/msword";
        } else if (path.contains(".ppt")) {
            type = "application/vnd.ms-powerpoint";
        } else if (path.contains(".xls")) {
            type = "application/vnd.ms-excel";
        } else if (path.contains(".xlsx")) {
            type = "application/vnd.ms-excel";
        } else if (path.contains(".txt")) {
            type = "text/plain";
        } else if (path.contains(".pdf")) {
            type = "application/pdf";
        } else if (path.contains(".apk")) {
            type = "application/vnd.android.package-archive";
        } else if (path.contains(".chm")) {
            type = "application/x-chm";
        } else if (path.contains(".vcf")) {
            type = "text/x-vcard";
        } else if (path.contains(".swf")) {
            type = "flash/*";
        } else if (path.contains(".wps")) {
            type = "application/msword";
        } else if (path.contains(".mp3")) {
            type = "audio/*";
        } else if (path.contains(".mp4")) {
            type = "video/mp4";
        }
        return type;
    }
}

/*
 * Lets the Unity player take a picture with the camera or choose one from the gallery, crops it to
 * a 140x140 square with the system crop activity, and passes the result to
 * MCGClientUserCallback.SendPhotoData as a Base64 JPEG string. takePhotoChoose and takePickChoose
 * start the first activity. The host activity must forward its results to onActivityResult, which
 * sends a camera or gallery result on to startPhotoZoom and a crop result on to sendMsgToCSharp.
 * The singleton holds the state shared between these steps: uriOutFile, the URI of the fixed file
 * at outFilePath, and uriTempFile, where the crop was told to write. The static helpers further
 * down decode, downsample, recompress and save bitmaps, and the shown flow does not use them.
 */
package com.gallano.comsdk.user;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.util.Log;

import com.gallano.comsdk.JoinPlatform.MCGClientUserCallback;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MCPhotoUtil {

    /**
     * getInstance creates this on its first call, without synchronization; the one instance keeps
     * uriOutFile and uriTempFile between the activity round-trips.
     */
    private static MCPhotoUtil _instance = null;
    /**
     * Target crop size in pixels, sent to the crop activity as outputX and outputY; the 1:1 aspect
     * ratio set in startPhotoZoom matches these two equal values.
     */
    private final int IMG_SIZE_HEIGHT = 140; //定义目标相片大小。
    private final int IMG_SIZE_WIDTH = 140;

    // 图片类型
    private static final String IMAGE_TYPE = "image/*";
    // 拍照 请求码(Intent传值使用)
    private static final int PIC_TAKE_PHOTO = 1;
    // 相册 请求码(Intent传值使用)
    private static final int PIC_TAKE_PICK = 2;
    // 切图 请求码(Intent传值使用)
    private static final int PIC_CUT = 3;
    // 拍照后保存的临时图片文件名
    private final String PHOTO_FILE_NAME = "output_image.png";
    /*
    *裁切后输出图片格式
    */
    private final Bitmap.CompressFormat OUTPUT_FILE_FORMAT = Bitmap.CompressFormat.PNG;

    /**
     * The URI the crop activity was told to write to; startPhotoZoom sets it and the PIC_CUT
     * branch of onActivityResult reads the cropped image back from it.
     */
    private Uri uriTempFile;
    /**
     * Fixed path, so every photo, gallery copy and crop reuses and overwrites the same file.
     */
    private final String outFilePath = Environment.getExternalStorageDirectory().getPath() + File.separator + PHOTO_FILE_NAME;
    /**
     * URI of the file at outFilePath, rebuilt by initOutUri: a content URI on N and later, a file
     * URI before.
     */
    private Uri uriOutFile;

    private MCPhotoUtil() {
    }

    public static MCPhotoUtil getInstance() {
        if (_instance == null) {
            _instance = new MCPhotoUtil();
        }
        return _instance;
    }

    /**
     * 适配7.0打开相机
     */
    private void initOutUri() {
        // getPictureOutFile deletes any existing file and creates an empty one, so each call
        // throws away the previous photo or crop.
        File outFile = getPictureOutFile(outFilePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果在Android7.0以上,使用FileProvider获取Uri
            String authorities = UnityPlayer.currentActivity.getPackageName();
            // The authority is the package name plus ".fileProvider"; FileProvider.getUriForFile
            // throws IllegalArgumentException if no provider with that authority covers the file.
            uriOutFile = FileProvider.getUriForFile(UnityPlayer.currentActivity, authorities+".fileProvider", outFile);
        } else {
            uriOutFile = Uri.fromFile(outFile);
        }
    }

    /**
     * 拍照选择
     */
    public void takePhotoChoose() {

        // When the permission is missing, getIsCameraOpen also requests it or shows a settings
        // dialog, so the user has to tap again after granting it.
        if(!PermissionUtil.getIsCameraOpen()) {
            return;
        }

        Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Empties the output file before the camera writes into it.
        initOutUri();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            takeIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // 设置系统相机拍摄照片完成后图片文件的存放地址
        takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriOutFile);
        // With EXTRA_OUTPUT set, the picture goes into the file rather than the result intent, and
        // onActivityResult gets PIC_TAKE_PHOTO.
        UnityPlayer.currentActivity.startActivityForResult(takeIntent, PIC_TAKE_PHOTO);
    }

    /**
     * 从相册中选择
     */
    public void takePickChoose() {
        // The chosen item's URI comes back as data.getData() under PIC_TAKE_PICK.
        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MCPhotoUtil.IMAGE_TYPE);
        UnityPlayer.currentActivity.startActivityForResult(pickIntent, PIC_TAKE_PICK);
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        Log.d("Unity", "StartPhotoZoom; uri = " + uri);
        // The crop extras below are read by whichever activity handles this action;
        // startActivityForResult throws ActivityNotFoundException if none does.
        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.setDataAndType(uri, MCPhotoUtil.IMAGE_TYPE);
        // crop为true,是设置在开启的intent中设置显示的view可以裁剪
        intent.putExtra("crop", "true");
        //裁切框长宽比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", IMG_SIZE_WIDTH);
        intent.putExtra("outputY", IMG_SIZE_HEIGHT);

        // On N and later the crop writes to uriOutFile, never over a picked gallery photo. ClipData
        // carries that URI so the grant flags also cover EXTRA_OUTPUT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // A camera photo already is uriOutFile; any other image gets it anew as its output.
            if (!uri.equals(uriOutFile)) {
                // For a gallery URI this empties the fixed file, so the crop writes there and not
                // into the source image.
                initOutUri();
            }
            intent.setClipData(ClipData.newRawUri("output", uriOutFile));
            uriTempFile = uriOutFile;
        } else {
            uriTempFile = Uri.parse("file://" + File.separator + outFilePath);
        }

        // The output goes both to EXTRA_OUTPUT and, on N and later, to the ClipData set above.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriTempFile);

        // The cropped image is read back from uriTempFile, not from the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);    //不需要识别人脸
        intent.putExtra("outputFormat", OUTPUT_FILE_FORMAT);// 返回格式

        UnityPlayer.currentActivity.startActivityForResult(intent, PIC_CUT);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed activity is dropped here, so no photo data is sent in that case.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PIC_TAKE_PHOTO:       //拍照
                Log.d("Unity", "PIC_TAKE_PHOTO");
                // The camera wrote into uriOutFile; startPhotoZoom sees the equal URI and reuses
                // it as the crop output.
                startPhotoZoom(uriOutFile);
                break;

            case PIC_TAKE_PICK:    //相册
                Log.d("Unity", "PIC_TAKE_PHOTO");
                Uri imgUri = data.getData();
                if(imgUri != null) {
                    // Images whose URI holds this gallery's open authority are first copied into
                    // the fixed file and cropped from there; all others are cropped straight from
                    // their own URI.
                    if(imgUri.toString().contains("com.miui.gallery.open")) {
                        // 先保存到本地文件，再裁剪
                        initOutUri();
                        // On N and later uriOutFile was just rebuilt to point at this same
                        // outFilePath, so the copy and the crop input are one file.
                        saveImgToDisk(outFilePath, imgUri);
                        startPhotoZoom(uriOutFile);
                    }else{
                        startPhotoZoom(imgUri);
                    }
                }
                break;
            case PIC_CUT:
                Log.d("Unity", "PIC_CUT");
                try {
                    // An IOException here is only logged, and then nothing is sent.
                    Bitmap bmp = MediaStore.Images.Media.getBitmap(UnityPlayer.currentActivity.getContentResolver(), uriTempFile);
                    sendMsgToCSharp(bmp);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

    }

    public void sendMsgToCSharp(Bitmap bmp) {
        String strBase64 = getBitmapStrBase64(bmp);
        MCGClientUserCallback.SendPhotoData(strBase64);
    }

    /**
     * Always encodes as JPEG at quality 100, whatever the bitmap came from, so the PNG crop output
     * is re-encoded before Base64.
     */
    public static String getBitmapStrBase64(Bitmap bmp) {
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, bStream);
        byte[] bytes = bStream.toByteArray();
        // Base64.DEFAULT inserts line breaks, so the receiver must accept them.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * Decodes a file at reduced resolution: the first pass with inJustDecodeBounds reads only the
     * dimensions, then the chosen sample size is applied. Example with 140x140 targets and a
     * 1000x2000 image: the width rule gives 1000/140 = 7, then, since it is taller than wide and
     * 2000 > 140, the height rule overrides that with 14; BitmapFactory rounds this down to a
     * power of two, 8, giving 125x250.
     */
    public static Bitmap getImageFromPath(String filePath, int quality, float desHeight, float desWidth) {
        Log.d("Unity", "path:" + filePath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        //开始读入图片，此时把options.inJustDecodeBounds 设为true了
        options.inJustDecodeBounds = true;

        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);//此时返回bm为空

        options.inJustDecodeBounds = false;
        int w = options.outWidth;
        int h = options.outHeight;
        Log.d("Unity", "WandH:" + w + " " + h);

        int sampleSize = 1;//sampleSize=1表示不缩放

        if (w > desWidth) {//如果宽度大的话根据宽度固定大小缩放
            sampleSize = (int) (options.outWidth / desWidth);
        }

        if (w < h && h > desHeight) {//如果高度高的话根据高度固定大小缩放

            sampleSize = (int) (options.outHeight / desHeight);
        }

        // Clamps to 1, since a negative target size can make the truncated ratio zero or negative.
        if (sampleSize <= 0) {

            sampleSize = 1;
        }
        options.inSampleSize = sampleSize;//设置缩放比例
        bitmap = BitmapFactory.decodeFile(filePath, options);
        // Quality 100 skips the JPEG round-trip in compressImage and returns the sampled bitmap as
        // it is.
        if (quality == 100) {
            return bitmap;
        }
        //下面再对缩放后高分辨率图片进行  质量压缩
        return compressImage(bitmap, quality);
    }
    /**
     * Encodes to JPEG at the given quality and decodes those bytes again, so the returned bitmap
     * keeps its dimensions but carries the compression loss; the input bitmap is not changed.
     */
    public static Bitmap compressImage(Bitmap image, int quality) {
        //quality是用于质量压缩，在前面bitmap已经尺寸压缩了

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        image.compress(Bitmap.CompressFormat.JPEG, quality , baos);

        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());

        return BitmapFactory.decodeStream(isBm, null, null);
    }
    /**
     * 保存裁剪之后的图片数据
     *
     * @param bmp 裁剪后的数据
     */
    public static void saveBitmap(Bitmap bmp, String picName) throws IOException {
        // Saves to the root of external storage under picName, replacing any existing file of that
        // name.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + picName);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the Android encoder ignores the quality value 50 here.
            if (bmp.compress(Bitmap.CompressFormat.PNG, 50, out)) {
                out.flush();
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * 根据传入的显示的宽和高对图片进行压缩
     *
     * @param bm
     * @return
     */
    public static Bitmap compBitmap(Bitmap bm, float dh, float dw ) {
        // Same sampling rule as getImageFromPath, applied to an in-memory bitmap that is first
        // encoded as JPEG at quality 50. Example with 140x140 targets and a 300x300 bitmap:
        // 300/140 = 2, so the result is 150x150.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options options = new BitmapFactory.Options();
        //开始读入图片，此时把options.inJustDecodeBounds 设为true了
        options.inJustDecodeBounds = true;

        Bitmap bitmap = BitmapFactory.decodeStream(isBm,null,options);
        options.inJustDecodeBounds = false;
        int w = options.outWidth;
        int h = options.outHeight;

        int sampleSize = 1;//sampleSize=1表示不缩放

        if (w > dw) {//如果宽度大的话根据宽度固定大小缩放
            sampleSize = (int) (options.outWidth / dw);
        }

        if (w < h && h > dh) {//如果高度高的话根据高度固定大小缩放

            sampleSize = (int) (options.outHeight / dh);
        }

        if (sampleSize <= 0) {  sampleSize = 1; }
        options.inSampleSize = sampleSize;//设置缩放比例
        //重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        isBm = new ByteArrayInputStream(baos.toByteArray());
        bitmap=BitmapFactory.decodeStream(isBm,null, options);


        return bitmap;
    }
    /**
     * 将图片保存到本地磁盘中
     * @param strPath
     * @param pictureUri
     */
    private void saveImgToDisk(String strPath, Uri pictureUri) {
        try {
            // Decodes the full-size image through the content resolver, then writes it to strPath
            // in the crop output format at quality 100.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(UnityPlayer.currentActivity.getContentResolver(), pictureUri);
            File outFile = getPictureOutFile(strPath);
            FileOutputStream outFileStream = new FileOutputStream(outFile);
            bitmap.compress(OUTPUT_FILE_FORMAT, 100, outFileStream);
            outFileStream.flush();
            outFileStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
    * 获取存放图片的文件
    * @param strPath @return
    */
    private File getPictureOutFile(String strPath) {
        // Any exception from the delete or create is only logged, and the File is returned either
        // way.
        File outFile = new File(strPath);
        try {
            //创建之前删除文件
            if (outFile.exists()) {
                outFile.delete();
            }
            outFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outFile;
    }
}

/*
 * Drives the photo flows the game starts through exeExtFunc: camera or gallery, then a crop, then
 * the result sent to the game as a Base64 JPEG with code 200. Robolectric runs no camera, gallery
 * or crop screen, so each test takes the intent the app started, writes a PNG where that screen
 * would and hands back the result. The last test calls MCPhotoUtil's sampling, compression, saving
 * and encoding helpers directly.
 */
package com.gallano.comsdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import com.gallano.comsdk.JoinPlatform.MCGClientUser;
import com.gallano.comsdk.user.MCPhotoUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PhotoTest extends GameHarness {
    /**
     * A blank bitmap of the given size is enough, since the tests check only sizes and formats;
     * the stream is closed here.
     */
    private static void writePng(OutputStream out, int width, int height) throws Exception {
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** The Base64 the game heard, decoded; it must be a JPEG. */
    private static byte[] heardJpeg() {
        String message = lastHeard();
        assertTrue(message.startsWith(SHELL + "code=200&msg="));
        // Cuts the prefix "Shell.UserExternalCall code=200&msg=" and decodes the rest.
        byte[] jpeg = Base64.decode(message.substring((SHELL + "code=200&msg=").length()), Base64.DEFAULT);
        // 0xFF 0xD8 is the marker every JPEG file begins with.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        return jpeg;
    }

    /** Answers the crop the app starts next, as the crop screen does: the cropped square goes to its output. */
    private static void crop(MainActivity main, Uri expected) throws Exception {
        IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(expected, crop.intent.getData());
        // The crop result is written to this URI, and the result intent below carries no data, so
        // the app has to read the file it named.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePng(main.getContentResolver().openOutputStream(output), 140, 140);
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void cameraPhotoIsCroppedAndSentToTheGameAsBase64() throws Exception {
        // Granted before start, so the app opens the camera rather than asking for permission.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = startMain();
        MCGClientUser.getInstance().exeExtFunc("TakeCameraChoose", kv());
        IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera output is a FileProvider URI for output_image.png in external storage.
        assertEquals("content://com.gallano.comsdk.fileProvider/external/output_image.png", out.toString());
        // A 300x200 photo is written at the camera's output URI, and the crop is then expected to
        // start on that same URI.
        writePng(main.getContentResolver().openOutputStream(out), 300, 200);
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        crop(main, out);
        heardJpeg();
    }

    @Test
    public void galleryPickIsCroppedAndSent() throws Exception {
        MainActivity main = startMain();
        MCGClientUser.getInstance().exeExtFunc("TakePhotoChoose", kv());
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = new File(main.getCacheDir(), "picked.png");
        writePng(new FileOutputStream(picked), 64, 64);
        // The gallery answers with the picked file's URI, which the crop then receives as its
        // data.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        crop(main, Uri.fromFile(picked));
        heardJpeg();
        // The picked file still decodes 64 wide: the crop's 140x140 output went to another URI.
        assertEquals(64, BitmapFactory.decodeFile(picked.getPath()).getWidth());
    }

    @Test
    public void noCameraWithoutPermissionAndNothingSentWhenCancelled() {
        MainActivity main = startMain();
        MCGClientUser.getInstance().exeExtFunc("TakeCameraChoose", kv());
        // Without CAMERA granted, the app starts the permission prompt instead of the camera.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        // The one message is the init report from startup; the refused camera sent nothing.
        assertEquals(1, heard().size());
        MCGClientUser.getInstance().exeExtFunc("TakePhotoChoose", kv());
        // Cancelling the gallery pick ends the flow: no crop starts and the game hears nothing
        // new.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals(1, heard().size());
    }

    @Test
    public void photoHelpersSampleCompressSaveAndEncode() throws Exception {
        File file = new File(app().getCacheDir(), "tall.png");
        writePng(new FileOutputStream(file), 280, 560);
        Bitmap sampled = MCPhotoUtil.getImageFromPath(file.getPath(), 100, 140, 140);
        // Worked numbers: a 280x560 image asked to fit 140x140 decodes at a quarter of its size,
        // 70x140, keeping its aspect ratio.
        assertEquals(70, sampled.getWidth());
        assertEquals(140, sampled.getHeight());
        Bitmap compressed = MCPhotoUtil.getImageFromPath(file.getPath(), 50, 140, 140);
        // A lower quality gives the same width.
        assertEquals(70, compressed.getWidth());
        Bitmap big = Bitmap.createBitmap(280, 560, Bitmap.Config.ARGB_8888);
        // compBitmap scales the bitmap, which is 560 high, down to 140.
        assertEquals(140, MCPhotoUtil.compBitmap(big, 140, 140).getHeight());
        // compressImage leaves the width at 280.
        assertEquals(280, MCPhotoUtil.compressImage(big, 80).getWidth());
        MCPhotoUtil.saveBitmap(sampled, "avatar.png");
        // saveBitmap writes to the root of external storage under the given name.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "avatar.png").length() > 0);
        // The encoding is Base64 of a JPEG, the same as in the photo messages.
        byte[] jpeg = Base64.decode(MCPhotoUtil.getBitmapStrBase64(sampled), Base64.DEFAULT);
        assertEquals((byte) 0xFF, jpeg[0]);
    }
}

package com.eldetec.foodplus;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Robolectric's legacy ImageDecoder shadow lacks the SDK 35 native nCreate(FileDescriptor, long,
 * boolean, Source), so ImageView.setImageURI of a file or content image gets a null decoder. This
 * answers it with the shadow's own stream decoder, reading the descriptor (the native graphics runtime, which has
 * it, is not built for Linux on Arm).
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false, minSdk = 28)
public class ImageDecoderFdShadow extends ShadowImageDecoder {

    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) throws IOException {
        // The length is not used. The stream reads from the descriptor's current offset to its
        // end, and the 16 KiB array is the scratch storage the stream overload takes.
        return ShadowImageDecoder.nCreate(new FileInputStream(fd), new byte[16 * 1024], preferAnimation, src);
    }
}

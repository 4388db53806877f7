package com.mivorio.dev623845.app670609;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Configures Glide to prefer ARGB_8888 decoding.
 */
public class GlideConfiguration implements com.bumptech.glide.d.a {

    @Override
    public void a(f_2 builder) {
        // Assigns PREFER_ARGB_8888 on the builder; nothing else is configured here.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }

}

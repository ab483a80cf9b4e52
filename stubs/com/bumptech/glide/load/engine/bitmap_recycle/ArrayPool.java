// Stand-in for the image library's byte-array pool; the callers only hand it on.
package com.bumptech.glide.load.engine.bitmap_recycle;

public interface ArrayPool {
}

// Stand-in for the image library's buffered stream: it gives a stream without mark support mark
// and reset.
package l0;

import pool.BytePool;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class t_2 extends BufferedInputStream {
    public t_2(InputStream in, BytePool pool) {
        super(in);
    }
}

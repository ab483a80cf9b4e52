// Stand-in for the image library's byte-array pool; the callers only hand it on.
package pool;

public interface BytePool {
}

/*
 * Predicate over stream data that says whether the block at a given long position is accepted.
 */
package callback;

/**
 * 数据过滤
 */
public interface StreamFilter {
	public abstract boolean accept(long pos, int block);
}

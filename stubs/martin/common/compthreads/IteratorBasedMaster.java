/*
 * Plain stand-in for the species matcher's work distributor (no registry serves it): run() takes
 * every item from the source on its own thread, and hasNext()/next() hand them over in order.
 */
package martin.common.compthreads;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

public class IteratorBasedMaster<E> implements Runnable, Iterator<E> {

	private static final Object END = new Object();

	private final Iterator<E> source;
	private final LinkedBlockingQueue<Object> queue = new LinkedBlockingQueue<Object>();
	private Object next;

	public IteratorBasedMaster(Iterator<E> source, int threads) {
		this.source = source;
	}

	public void run() {
		try {
			while (source.hasNext()) {
				queue.add(source.next());
			}
		} finally {
			queue.add(END);
		}
	}

	public boolean hasNext() {
		if (next == null) {
			try {
				next = queue.take();
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		if (next == END) {
			queue.add(END);
			return false;
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	public E next() {
		if (!hasNext()) {
			throw new java.util.NoSuchElementException();
		}
		E item = (E) next;
		next = null;
		return item;
	}
}

/*
 * Declares the single call that runs a task and returns up to the given number of results.
 */
package app.evvidex;

import java.util.List;

public interface ResultFetcher {
    List fetchResults(int expectResultCount);
}

// Stand-in for androidx.work TaskExecutor (shrunk name a_2; a = getMainThreadExecutor).
package s0;

import java.util.concurrent.Executor;

public interface a_2 {
    Executor a();
}

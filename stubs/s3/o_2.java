// Stand-in for a play-services-games-v2 client interface (shrunk name o_2) with one call a.
package s3;

import task2.Task;

public interface o_2 {
    Task<j_2> a();
}

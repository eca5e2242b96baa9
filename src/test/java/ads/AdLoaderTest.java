package ads;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AdLoaderTest {

    @Test
    public void withTheBackgroundFlagOffTheLoadRunsOnTheCallersThread() {
        List<String> errors = new ArrayList<>();
        AdLoader.load(null, adsapi.AdLoadRequest.REWARDED, null, new AdLoadCallback() {
            @Override
            public void onError(String error) {
                errors.add(Thread.currentThread().getName());
            }
        });
        assertEquals(List.of(Thread.currentThread().getName()), errors);
    }
}

/*
 * Checks SignInRow over a DataHolder with one column "v": a row holding 4 reads version 4 and
 * reports a pending sync, a null cell reads 0 and none, and a column name the holder lacks reports
 * none. Also checks that DefaultSignInClientBuilder with all-null options builds a client from an
 * Application but fails with a ClassCastException from a plain ContextWrapper.
 */
package app.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.google.android.gms.common.data.DataHolder;

import org.junit.Test;

public class SignInCopiesTest {

    @Test
    public void aRowReadsItsVersionColumn() {
        DataHolder holder = new DataHolder(new String[] {"v"}, new Object[][] {{4}, {null}});
        u3.e_2 columns = new u3.e_2("v");
        SignInRow row = new SignInRow(holder, 0, columns);
        SignInRow empty = new SignInRow(holder, 1, columns);
        assertEquals(4, row.getVersion());
        assertTrue(row.isSyncPending());
        assertEquals(0, empty.getVersion());
        assertFalse(empty.isSyncPending());
        // Same row 0, but a missing column: the result is false rather than an exception.
        assertFalse(new SignInRow(holder, 0, new u3.e_2("missing")).isSyncPending());
    }

    @Test
    public void missingOptionsBuildTheDefaultClient() {
        // getApplicationContext returns the object itself, so the builder gets an Application back
        // from it.
        Application application = new Application() {
            @Override
            public Context getApplicationContext() {
                return this;
            }
        };
        Object client = new DefaultSignInClientBuilder().buildClient(application, null, null, null, null, null);
        assertTrue(client instanceof t3.c_2);
        try {
            // The default options show the connecting popup, which needs the Application.
            new DefaultSignInClientBuilder().buildClient(new ContextWrapper(null) {
                @Override
                public Context getApplicationContext() {
                    return this;
                }
            }, null, null, null, null, null);
            fail();
        } catch (ClassCastException expected) {
        }
    }
}

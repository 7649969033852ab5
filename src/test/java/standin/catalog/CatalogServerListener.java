package standin.catalog;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/**
 * Runs the catalogue stand-in for the whole test run (surefire's "listener" property), on a free
 * loopback port, before any test loads AppConstants, so that every test reaches it.
 */
public class CatalogServerListener extends RunListener {
    private CatalogServer server;

    @Override
    public void testRunStarted(Description description) throws Exception {
        server = CatalogServer.start(0);
    }

    @Override
    public void testRunFinished(Result result) {
        server.stop();
    }
}

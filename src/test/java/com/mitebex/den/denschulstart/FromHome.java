package com.mitebex.den.denschulstart;

import org.junit.After;
import org.junit.Before;

/**
 * Base of the tests that begin on Home: the stand-in runs and the app has done its first start.
 */
public abstract class FromHome {

    protected AppHost host;

    @Before
    public void startToHome() throws Exception {
        host = new AppHost(true);
        host.startServer();
        host.startToHome();
    }

    @After
    public void stopServer() {
        host.stopServer();
    }
}

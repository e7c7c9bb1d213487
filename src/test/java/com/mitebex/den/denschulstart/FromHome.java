package com.mitebex.den.denschulstart;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.mitebex.den.denschulstart.fragments.lesson.CatalogLessonsFragment;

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

    /** Opens catalog section 0 from Home and then the row at each position in turn. */
    protected CatalogLessonsFragment openCatalog(int... rows) {
        host.click(host.home(host.current()).getView(), R.id.item_2);
        for (int row : rows) {
            host.clickRow(host.content().getView(), row);
        }
        return (CatalogLessonsFragment) host.content();
    }

    /** The fragment of the lesson's open tab. */
    protected Fragment tab() {
        return host.content().getChildFragmentManager().findFragmentById(R.id.tab_fragment);
    }

    /** Taps the lesson tab at this index. */
    protected void openTab(int tab) {
        ((ViewGroup) host.current().findViewById(R.id.layout_tab)).getChildAt(tab).performClick();
        host.idle();
    }

    @After
    public void stopServer() {
        host.stopServer();
    }
}

package cn.dradaria.lorlavio;

import org.junit.After;
import org.junit.Before;

/** What most app tests share: the server stand-in around each test, and its screens closed at the end. */
public abstract class AppTest {
    protected ScreenDriver driver;

    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    @After
    public void finish() {
        if (driver != null) {
            driver.finishAll();
        }
        TestServer.stop();
    }
}

package com.ralsavio.platform.member;

/**
 * Robolectric's test application (it takes "Test" + the manifest's application class): before the real
 * AppContext starts, points the app at this sandbox's server stand-in, since tests with other shadows run in a
 * sandbox of their own, with a stand-in of their own.
 */
public class TestAppContext extends AppContext {

    @Override
    public void onCreate() {
        System.setProperty("platform.host", TestServer.SERVER.getHost());
        super.onCreate();
    }
}

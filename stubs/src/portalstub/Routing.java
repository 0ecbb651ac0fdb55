// Stand-in routing: sends the app's portal, listings and geocoder URLs to PortalServer; see README.
package portalstub;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Stand-in routing for runs and tests: every http and https URL of a host off this machine (the
 * portal, the listings host, the geocoder) is opened at the same path and query on the
 * PortalServer's port on 127.0.0.1. The app's code is left as it is. A JVM takes one
 * URLStreamHandlerFactory and Robolectric loads these classes once per sandbox, so the flag and the
 * port live in system properties.
 */
public final class Routing {
    private static final String INSTALLED = "portalstub.routing";

    private Routing() {
    }

    public static synchronized void install() throws IOException {
        if (System.getProperty(INSTALLED) != null) return;
        // Made before the factory is set, so it holds the JDK's own http handler, which URLs made
        // against it inherit.
        final URL direct = new URL("http://127.0.0.1/");
        final URLStreamHandler handler = new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                return openConnection(u, Proxy.NO_PROXY);
            }

            @Override
            protected URLConnection openConnection(URL u, Proxy p) throws IOException {
                boolean local = u.getHost().equals("127.0.0.1") || u.getHost().equals("localhost");
                String authority = local ? u.getAuthority() : "127.0.0.1:" + System.getProperty(PortalServer.PORT_PROPERTY);
                return new URL(direct, "http://" + authority + u.getFile()).openConnection(Proxy.NO_PROXY);
            }
        };
        URL.setURLStreamHandlerFactory(protocol -> protocol.equals("http") || protocol.equals("https") ? handler : null);
        System.setProperty(INSTALLED, "true");
    }
}

// Stand-in for the vendor's web servers of the shop, help centre and user agreement pages, which
// can't be had (see LocalServer). Each address gets a plain page of its own.
package localserver;

import java.nio.charset.StandardCharsets;

/**
 * Web pages: appmall.php (the shop, any query), aircleaner/help.html (help centre) and
 * aircleaner/androidAgreement.html (user agreement) answer a plain HTML page with a title and a
 * line that names the page. Routed on the last segment: the app asks for the last two with a
 * double slash ("//aircleaner/help.html"), which the server reads as a host before the path.
 */
public final class PagePaths {
    private PagePaths() {
    }

    static void register() {
        page("appmall.php", "Shop");
        page("help.html", "Help centre");
        page("androidAgreement.html", "User agreement");
    }

    private static void page(String name, String title) {
        byte[] html = ("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>This is the "
            + title.toLowerCase() + " page (" + name + ").</p></body></html>").getBytes(StandardCharsets.UTF_8);
        LocalServer.routeTail(name, r -> new LocalServer.Reply(200, "text/html; charset=utf-8", html));
    }
}

package stubs.backend;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The video ad server of the stand-in (paths under /ads/ of any of its hosts): VRM responses under
 * /ads/vrm/NAME.json and VAST documents under /ads/vast/NAME.xml, from stubs/backend/data/ads; any
 * other /ads/ path is a pixel or beacon, answered with an empty 200.
 */
final class AdServerApi {

    private AdServerApi() {
    }

    static StubBackend.Res handle(String path) {
        if (path.startsWith("/vrm/")) {
            return file(path.substring("/vrm/".length()), "application/json; charset=utf-8");
        }
        if (path.startsWith("/vast/")) {
            return file(path.substring("/vast/".length()), "application/xml; charset=utf-8");
        }
        return new StubBackend.Res(200, "image/gif", new byte[0]);
    }

    private static StubBackend.Res file(String name, String contentType) {
        File f = new File(new File(StubBackend.baseDir(), "data/ads"), name);
        if (name.contains("/") || !f.isFile()) {
            return StubBackend.Res.json(404, StubBackend.Res.error("NOT_FOUND", name));
        }
        try {
            return new StubBackend.Res(200, contentType, Files.readAllBytes(f.toPath()));
        } catch (IOException e) {
            return StubBackend.Res.json(500, StubBackend.Res.error("SERVER_ERROR", String.valueOf(e)));
        }
    }
}

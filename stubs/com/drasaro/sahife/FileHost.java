/*
 * Stand-in for the app's two servers that can't be had here: the update host (MyService.web,
 * which serves online.txt) and the audio host (each item's linkmostaghim). It serves the files of
 * one folder on 127.0.0.1 with Jetty's ResourceHandler, byte ranges included, and keeps the Range
 * header of each request. While held, requests wait until release(). With cut set, a request gets
 * only the first cut bytes of its file, and then the connection breaks.
 */
package com.drasaro.sahife;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.eclipse.jetty.http.HttpHeader;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ResourceHandler;
import org.eclipse.jetty.util.Callback;
import org.eclipse.jetty.util.resource.ResourceFactory;

public class FileHost implements AutoCloseable {
    public final List<String> ranges = new CopyOnWriteArrayList<>();
    private final Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
    private volatile CountDownLatch gate = new CountDownLatch(0);
    public volatile int cut = -1;

    public FileHost(Path folder) throws Exception {
        ResourceHandler files = new ResourceHandler();
        files.setBaseResource(ResourceFactory.of(server).newResource(folder));
        server.setHandler(new Handler.Wrapper(files) {
            @Override
            public boolean handle(Request request, Response response, Callback callback) throws Exception {
                ranges.add(request.getHeaders().get(HttpHeader.RANGE));
                gate.await();
                if (cut >= 0) {
                    byte[] file = Files.readAllBytes(folder.resolve(Request.getPathInContext(request).substring(1)));
                    response.write(false, ByteBuffer.wrap(file, 0, cut), Callback.from(() -> callback.failed(new IOException("cut")), callback::failed));
                    return true;
                }
                return super.handle(request, response, callback);
            }
        });
        server.start();
    }

    /** The address of a file in the folder. */
    public String url(String name) {
        return server.getURI() + name;
    }

    public void hold() {
        gate = new CountDownLatch(1);
    }

    public void release() {
        gate.countDown();
    }

    @Override
    public void close() throws Exception {
        release();
        server.stop();
    }
}

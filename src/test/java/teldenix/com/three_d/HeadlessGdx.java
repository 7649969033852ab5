package teldenix.com.three_d;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.dorvatec.downloadlib.DownloadController;
import com.dorvatec.downloadlib.listener.DownloadTaskListener;
import com.dorvatec.downloadlib.pojo.DownloadStatus;
import com.jalrafen.hindware.StartApp;
import com.jalrafen.hindware.tools.AppConstants;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Test helper: libGDX's headless backend with a 1080x1920 screen and a GL that draws nothing but
 * reports every shader as compiled and linked. External files resolve under target/gdx-external.
 * The libGDX view of an activity under test draws on the same GL: call start() before making the
 * activity and again after, which keeps the activity's own files. The stand-in's files come through
 * the app's download library.
 */
public final class HeadlessGdx {
    static final File EXTERNAL = new File("target/gdx-external").getAbsoluteFile();
    private static HeadlessApplication application;

    private HeadlessGdx() {
    }

    public static synchronized void start() {
        if (application == null) {
            // models are built with libGDX's natives, which tests of the Android backend switch off
            GdxNativesLoader.disableNativesLoading = false;
            EXTERNAL.mkdirs();
            String home = System.getProperty("user.home");
            System.setProperty("user.home", EXTERNAL.getPath());
            application = new HeadlessApplication(new ApplicationAdapter() {
            });
            System.setProperty("user.home", home);
        }
        Gdx.graphics = new MockGraphics() {
            @Override
            public int getWidth() {
                return 1080;
            }

            @Override
            public int getHeight() {
                return 1920;
            }

            @Override
            public BufferFormat getBufferFormat() {
                return new BufferFormat(8, 8, 8, 8, 16, 0, 0, false);
            }
        };
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
                            && ((int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS)) {
                        ((IntBuffer) args[2]).put(0, 1);
                    } else if (name.equals("glGetIntegerv")) {
                        ((IntBuffer) args[1]).put(0, 16);
                    }
                    Class<?> type = method.getReturnType();
                    if (type == int.class) return name.startsWith("glCreate") || name.startsWith("glGen") ? 1 : 0;
                    if (type == boolean.class) return false;
                    if (type == float.class) return 0f;
                    return type == String.class ? "" : null;
                });
    }

    /** Downloads the catalogue stand-in's named files for a scene or product id into an emptied folder, as the app's screens do. */
    static void download(String id, String folder, String... names) {
        new FileHandle(folder).deleteDirectory();
        ArrayList<String> urls = new ArrayList<>();
        for (String name : names) {
            urls.add(AppConstants.baseUrl + name);
        }
        HashMap<Integer, DownloadStatus> done = new HashMap<>();
        new DownloadController(RuntimeEnvironment.getApplication(), id, urls, folder, new DownloadTaskListener() {
            public void onStart() {
            }

            public void onUpdate(DownloadStatus status, int position, int progress, String id) {
            }

            public void onBatch(HashMap<Integer, DownloadStatus> statuses, DownloadController controller) {
                done.putAll(statuses);
            }
        }).start();
        StartApp.runStartedDownloads();
        StartApp.settleUntil(() -> done.size() == names.length);
    }
}

package galtafen.vivo_if.vivo_if.galtafen.galtafen;

import android.content.ComponentName;
import android.os.Bundle;

import java.util.List;

/**
 * Callbacks dispatched to widgets by id; each overload is told apart only by its parameter types.
 */
public interface galtafen_2 {
    void galtafen(int command, int widgetId, Bundle data);

    void galtafen(int id, Bundle data);

    void galtafen(int id, boolean visible, int width, int height);

    List<String> galtafen(int id, ComponentName provider);

    void galtafen(int id, String skinId, Bundle data);
}

package com.selnorix;

import androidx.appcompat.app.AppCompatActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Plays Cordova's part for the plugin, and no more: an activity, a CordovaInterfaceImpl on it and
 * VimTerminal initialised as the bridge does it. Each line read from standard input,
 * {@code action [JSON array of args]}, goes to execute with a CallbackContext that prints every
 * PluginResult it gets. Not run by the test command: started by the README's command.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHostExample {

    @Test
    public void run() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        VimTerminal plugin = new VimTerminal();
        plugin.privateInitialize("VimTerminal", new CordovaInterfaceImpl(activity), null, new CordovaPreferences());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        int callbacks = 0;
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            int space = line.indexOf(' ');
            String action = space < 0 ? line : line.substring(0, space);
            JSONArray args = new JSONArray(space < 0 ? "[]" : line.substring(space + 1));
            String callbackId = action + (++callbacks);
            boolean known = plugin.execute(action, args, new CallbackContext(callbackId, null) {
                @Override
                public void sendPluginResult(PluginResult result) {
                    System.out.println("<< " + callbackId + " " + PluginResult.StatusMessages[result.getStatus()]
                            + (result.getKeepCallback() ? " keep " : " ") + result.getMessage());
                }
            });
            System.out.println(">> " + callbackId + (known ? "" : " unknown action"));
        }
    }
}

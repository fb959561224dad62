/*
 * Switches the camera flashlight on and off with one button through the camera2 CameraManager
 * torch mode. The click handler asks setTorch for the opposite state, and flips the on flag and
 * the button label only when that call succeeds, so the flag follows the last state set. onDestroy
 * turns the torch off if the flag says it is lit.
 */
package c.l.e.home.activity.torch;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import c.l.hz.R;

/**
 * 手电筒: one button switching the camera's torch on and off.
 */
public class MainActivity extends AppCompatActivity {

    private Button switchButton;
    /**
     * Becomes true only after setTorch(true) has succeeded; starts false.
     */
    private boolean on;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_torch);
        switchButton = findViewById(R.id.torch_switch);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (setTorch(!on)) {
                    on = !on;
                    // The label names the next action, so a lit torch shows the "off" text.
                    switchButton.setText(on ? R.string.tool_torch_off : R.string.tool_torch_on);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (on) {
            setTorch(false);
        }
        super.onDestroy();
    }

    /** Sets the torch of the first camera that has a flash; false (with a message) when there is none. */
    private boolean setTorch(boolean enabled) {
        // setTorchMode needs API 23 (M); older devices fall through to the no-torch toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            try {
                for (String id : manager.getCameraIdList()) {
                    // FLASH_INFO_AVAILABLE can be null, and Boolean.TRUE.equals treats null as no
                    // flash; the first camera with a flash is the one switched.
                    Boolean flash = manager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                    if (Boolean.TRUE.equals(flash)) {
                        manager.setTorchMode(id, enabled);
                        return true;
                    }
                }
            } catch (CameraAccessException e) {
                // An access failure shows the busy toast and leaves flag and label unchanged.
                Toast.makeText(this, R.string.tool_torch_busy, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        // Reached below API 23 and when no camera reports a flash.
        Toast.makeText(this, R.string.tool_torch_none, Toast.LENGTH_SHORT).show();
        return false;
    }
}

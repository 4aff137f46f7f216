/*
 * An abstract base for activities that keep a bound connection to SinchService and share its
 * interface through a static field. onCreate binds through the application context,
 * onServiceConnected stores the binder and starts the client under the saved registration id, and
 * onDestroy unbinds. The service can ask the activity for a runtime permission through a
 * Messenger, and the permission result is passed back so the service can retry starting.
 */
package calvitia.spicychat;

import Classes.diversas.util.PreferencesUtil;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

public abstract class BaseActivity extends AppCompatActivity implements ServiceConnection {

    /**
     * Static, so the last connected binder is visible to every subclass and to
     * getSinchServiceInterface; it is null before the first connection and after a disconnect.
     */
    private static SinchService.SinchServiceInterface mSinchServiceInterface;
    /**
     * Handed to the service in the bind intent; a message with what == 1 carries a permission name
     * under "REQUIRED_PESMISSION" and triggers a request with code 0, whose answer arrives in
     * onRequestPermissionsResult.
     */
    private Messenger messenger = new Messenger(new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String perm = msg.getData().getString("REQUIRED_PESMISSION");
                ActivityCompat.requestPermissions(BaseActivity.this, new String[]{perm}, 0);
            }
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Two bind requests go out with this as the connection: the first carries the messenger
        // extra and the second does not.
        bindService();
        getApplicationContext().bindService(new Intent(this, SinchService.class), this, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // The bindings were made on the application context, so they are released there too.
        getApplicationContext().unbindService(this);
        super.onDestroy();
    }

    //called when service gets connected, if you need to do in-service stuff right after
    protected void onServiceConnected() {



        try {
            // The client name is "lig_" plus the saved registration id, so id 42 gives "lig_42". A
            // running client with a different name is stopped first, so the next check starts it
            // again under this name.
            String id = "lig_" + PreferencesUtil.recuperarPreference(this, "id_cadastro");
            if (!id.equals(getSinchServiceInterface().getUserName())){
                getSinchServiceInterface().stopClient();
            }
            if (!getSinchServiceInterface().isStarted()) {
                getSinchServiceInterface().startClient(id);
                Log.e("loginClicked CALL","Registrando");
            }

        }catch (Exception e){

        }


    }

    //called when the service is disconnected
    protected void onServiceDisconnected() {
    }

    public static SinchService.SinchServiceInterface getSinchServiceInterface() {
        return mSinchServiceInterface;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Only SinchService connections update the static field.
        if (SinchService.class.getName().equals(componentName.getClassName())) {
            mSinchServiceInterface = (SinchService.SinchServiceInterface) iBinder;
            onServiceConnected();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        if (SinchService.class.getName().equals(componentName.getClassName())) {
            mSinchServiceInterface = null;
            onServiceDisconnected();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String requiredPermissions[], int[] grantResults) {
        // Starts true only if there is at least one result, then ANDs in each one, so an empty
        // array counts as denied.
        Boolean permissionGranted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            permissionGranted &= grantResult == PackageManager.PERMISSION_GRANTED;
        }
        if (permissionGranted) {
            Toast.makeText(this, "You may now place a call", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "This application needs permission to use your microphone and camera to function properly.", Toast.LENGTH_LONG).show();
        }

        // Runs whether or not permission was granted.
        mSinchServiceInterface.retryStartAfterPermissionGranted();
    }

    private void bindService() {
        Intent serviceIntent = new Intent(this, SinchService.class);
        // The service replies to the activity through this Messenger.
        serviceIntent.putExtra("MESSENGER", messenger);
        getApplicationContext().bindService(serviceIntent, this, BIND_AUTO_CREATE);
    }

}

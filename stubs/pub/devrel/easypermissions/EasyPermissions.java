// Stand-in for easypermissions (pub.devrel.easypermissions): permission checks and result dispatch on ContextCompat/ActivityCompat.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EasyPermissions {

	public interface PermissionCallbacks {
		void onPermissionsGranted(int requestCode, List<String> perms);

		void onPermissionsDenied(int requestCode, List<String> perms);
	}

	public static boolean hasPermissions(Context context, String... perms) {
		for (String perm : perms) {
			if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/** Tells each receiver the granted and denied permissions; when all are granted, runs its @AfterPermissionGranted(requestCode) methods. */
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
			Object... receivers) {
		List<String> granted = new ArrayList<String>();
		List<String> denied = new ArrayList<String>();
		for (int i = 0; i < permissions.length; i++) {
			if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				granted.add(permissions[i]);
			} else {
				denied.add(permissions[i]);
			}
		}
		for (Object receiver : receivers) {
			if (receiver instanceof PermissionCallbacks) {
				if (!granted.isEmpty()) {
					((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
				}
				if (!denied.isEmpty()) {
					((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
				}
			}
			if (!granted.isEmpty() && denied.isEmpty()) {
				runAnnotatedMethods(receiver, requestCode);
			}
		}
	}

	/** A denied permission is permanently denied when the system no longer offers a rationale for it. */
	public static boolean somePermissionPermanentlyDenied(Activity activity, List<String> perms) {
		for (String perm : perms) {
			if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
				return true;
			}
		}
		return false;
	}

	public static boolean somePermissionPermanentlyDenied(Fragment fragment, List<String> perms) {
		for (String perm : perms) {
			if (!fragment.shouldShowRequestPermissionRationale(perm)) {
				return true;
			}
		}
		return false;
	}

	private static void runAnnotatedMethods(Object receiver, int requestCode) {
		for (Method method : receiver.getClass().getDeclaredMethods()) {
			AfterPermissionGranted ann = method.getAnnotation(AfterPermissionGranted.class);
			if (ann == null || ann.value() != requestCode) {
				continue;
			}
			if (method.getParameterTypes().length > 0) {
				throw new RuntimeException("@AfterPermissionGranted method " + method.getName() + " must take no arguments");
			}
			try {
				method.setAccessible(true);
				method.invoke(receiver);
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e.getCause());
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}

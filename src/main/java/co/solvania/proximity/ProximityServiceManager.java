package co.solvania.proximity;

import bootstrap.StringDecoder;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Public API of the proximity library; also receives the broadcasts that drive its service.
 */
public class ProximityServiceManager extends BroadcastReceiver {
    /**
     * The code used for the permissions request made by requestPermissions.
     */
    public static final int PERMISSIONS_REQUEST_CODE=23;

    private long parseSuffixLong(String action,String prefix) {
        long value=0;
        try {
            value=Long.parseLong(action.substring(prefix.length()+1));
        } catch (Exception ex) {
            // a missing or malformed suffix yields 0
        }
        return value;
    }

    private static void logProximityEvent(Context ctx,String msg) {
        Logger.initDebugLogging(ctx);
        Logger.logDebug(msg);
    }

    /**
     * Clears the current API identifier and secret.
     * @param ctx The context to use.
     */
    public static void clearApiIdAndSecret(@NonNull Context ctx) {
        TargetStorage.setApiId(ctx,null);
        TargetStorage.setApiSecret(ctx,null);
        ProximityUtils.startServiceWithAction(ctx,StringDecoder.decode(""),null);
    }

    /**
     * Clears the custom identifier.
     * @param ctx The context to use.
     */
    public static void clearCustomId(@NonNull Context ctx) {
        TargetStorage.setCustomId(ctx,null);
    }

    /**
     * Gets the API identifier.
     * @param ctx The context to use.
     * @return The API identifier.
     */
    public static String getApiId(@NonNull Context ctx) {
        return ProximityConfig.getInstance(ctx).getIdentifier();
    }

    /**
     * Gets the API secret.
     * @param ctx The context to use.
     * @return The secret.
     */
    public static String getApiSecret(@NonNull Context ctx) {
        return ProximityConfig.getInstance(ctx).getSecret();
    }

    /**
     * Gets the custom identifier.
     * @param ctx The context to use.
     * @return The custom identifier.
     */
    public static String getCustomId(@NonNull Context ctx) {
        return TargetStorage.loadCustomId(ctx);
    }

    /**
     * Called in the applications Application::onCreate function.
     * @param applicationContext The applications context.
     */
    public static void onApplicationCreate(Context applicationContext) {
        logProximityEvent(applicationContext,StringDecoder.decode(""));
        ProximityUtils.ensureServiceRunning(applicationContext);
    }

    /**
     * Called in the activities onRequestPermissionsResult function.
     * @param activityContext The context of the activity.
     * @param requestCode The request code passed to the ActivityCompat.requestPermissions call.
     * @param permissions The list of requested permissions.
     * @param grantResults The list of results.
     */
    public static void onRequestPermissionsResult(@NonNull Activity activityContext,int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
        if (requestCode==PERMISSIONS_REQUEST_CODE) {
            int len=permissions.length;
            int i=0;
            while (i<len) {
                if (StringDecoder.decode("").equals(permissions[i])) {
                    if (i<grantResults.length) {
                        if (grantResults[i]==PackageManager.PERMISSION_GRANTED) {
                            logProximityEvent(activityContext.getApplicationContext(),StringDecoder.decode(""));
                            ProximityUtils.startServiceWithAction(activityContext,StringDecoder.decode(""),null);
                            return;
                        }
                    }
                }
                i+=1;
            }
            return;
        }
    }

    /**
     * Pushes an external id to the vault.
     * @param srcContext The context to use.
     * @param externalId The external id; it must match the expected pattern, be 40 characters long and decode to 20 bytes.
     * @throws PushToVaultArgumentException If the external id is not valid.
     */
    public static void pushToVault(@NonNull Context srcContext,@NonNull String externalId) throws PushToVaultArgumentException {
        if (!Pattern.compile(StringDecoder.decode("")).matcher(externalId).matches()) {
            Logger.logWarning(StringDecoder.decode(""));
            throw new PushToVaultArgumentException(StringDecoder.decode(""));
        }
        if (externalId.length()!=40) {
            Logger.logWarning(StringDecoder.decode(""));
            throw new PushToVaultArgumentException(StringDecoder.decode(""));
        }
        if (CodecUtils.hexToBytes(externalId).length!=20) {
            Logger.logWarning(StringDecoder.decode(""));
            throw new PushToVaultArgumentException(StringDecoder.decode(""));
        }
        Bundle b = new Bundle();
        b.putString(StringDecoder.decode(""),externalId);
        ProximityUtils.startServiceWithAction(srcContext,StringDecoder.decode(""),b);
    }

    /**
     * Requests one or more permissions.
     * @param activityContext The context of the activity.
     * @param permissions The permissions to request.
     * @return The list of requested permissions.
     */
    public static String[] requestPermissions(@NonNull Activity activityContext,@NonNull String[] permissions) {
        Set<String> reqPerms=new HashSet<String>();
        for (String perm: permissions) {
            if (!ProximityUtils.hasPermission(activityContext,perm)) {
                reqPerms.add(perm);
            }
        }
        String locPerm=StringDecoder.decode("");
        if (!ProximityUtils.hasPermission(activityContext,locPerm)) {
            reqPerms.add(locPerm);
        }
        String[] pArray;
        if (reqPerms.size()>0) {
            pArray=reqPerms.toArray(new String[reqPerms.size()]);
            ActivityCompat.requestPermissions(activityContext,pArray,PERMISSIONS_REQUEST_CODE);
        } else {
            pArray=new String[0];
        }
        return pArray;
    }

    /**
     * Requests one or more permissions.
     * @param activityContext The context of the activity.
     * @return The list of requested permissions.
     */
    public static String[] requestPermissions(@NonNull Activity activityContext) {
        return requestPermissions(activityContext,new String[0]);
    }

    /**
     * Sets the API identifier and secret.
     * @param ctx The context to use.
     * @param identifier The API identifier.
     * @param token The API secret.
     */
    public static void setApiIdAndSecret(@NonNull Context ctx,@NonNull String identifier,@NonNull String token) {
        TargetStorage.setApiId(ctx,identifier);
        TargetStorage.setApiSecret(ctx,token);
        ProximityUtils.startServiceWithAction(ctx,StringDecoder.decode(""),null);
    }

    /**
     * Sets the custom identifier.
     * @param ctx The context to use.
     * @param customId The custom identifier.
     */
    public static void setCustomId(@NonNull Context ctx,@NonNull String customId) {
        TargetStorage.setCustomId(ctx,customId);
    }

    /**
     * Tracks a tap.
     * @param srcContext The context to use.
     * @param tappedUrl The tapped URL.
     * @param deliveryId A delivery id.
     * @param adId An optional identifier for the ad.
     * @param customData Optional extra data.
     */
    public static void trackTap(@NonNull Context srcContext,@NonNull String tappedUrl,String deliveryId,String adId,String customData) {
        Bundle b = new Bundle();
        b.putString(StringDecoder.decode(""),tappedUrl);
        b.putString(StringDecoder.decode(""),deliveryId);
        b.putString(StringDecoder.decode(""),adId);
        b.putString(StringDecoder.decode(""),customData);
        ProximityUtils.startServiceWithAction(srcContext,StringDecoder.decode(""),b);
    }

    @Override
    public void onReceive(Context context,Intent intent) {
        String action;
        if (intent!=null) {
            action=intent.getAction();
        } else {
            action=null;
        }
        if (action!=null) {
            // the action names are decoded at run time, so they are matched by hash code first
            int actionIndex=-1;
            switch (action.hashCode()) {
                case 129540700:
                    if (action.equals(StringDecoder.decode(""))) {
                        actionIndex=3;
                    }
                    break;
                case 471267875:
                    if (action.equals(StringDecoder.decode(""))) {
                        actionIndex=4;
                    }
                    break;
                case 595953134:
                    if (action.equals(StringDecoder.decode(""))) {
                        actionIndex=2;
                    }
                    break;
                case 798292259:
                    if (action.equals(StringDecoder.decode(""))) {
                        actionIndex=0;
                    }
                    break;
                case 823795052:
                    if (action.equals(StringDecoder.decode(""))) {
                        actionIndex=1;
                    }
                    break;
                default:
                    break;
            }
            switch (actionIndex) {
                case 0:
                case 1:
                    logProximityEvent(context,StringDecoder.decode("")+action);
                    ProximityUtils.ensureServiceRunning(context);
                    break;
                case 2:
                case 3:
                case 4:
                    logProximityEvent(context,StringDecoder.decode("")+action);
                    ProximityUtils.startServiceWithAction(context,action,null);
                    break;
                default:
                    break;
            }

            if (action.startsWith(StringDecoder.decode(""))) {
                logProximityEvent(context,StringDecoder.decode("")+action);
                Bundle b = new Bundle();
                b.putLong(StringDecoder.decode(""),parseSuffixLong(action,StringDecoder.decode("")));
                ProximityUtils.startServiceWithAction(context,StringDecoder.decode(""),b);
            }

            if (action.startsWith(StringDecoder.decode(""))) {
                logProximityEvent(context,StringDecoder.decode("")+action);
                Bundle b = new Bundle();
                b.putLong(StringDecoder.decode(""),parseSuffixLong(action,StringDecoder.decode("")));
                ProximityUtils.startServiceWithAction(context,StringDecoder.decode(""),b);
            }

            if (action.startsWith(StringDecoder.decode(""))) {
                logProximityEvent(context,StringDecoder.decode("")+action);
                ProximityUtils.handleTrackResponse(context,intent.getParcelableExtra(StringDecoder.decode("")));
            }
        }
    }
}

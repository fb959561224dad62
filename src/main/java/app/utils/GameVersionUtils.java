/*
 * Returns the game version. It prefers a string stored in preferences under GameVersion.versionKey
 * that StringUtils.isValid accepts, and falls back to gameVersion from the bundled asset
 * game/GameConfig.json.
 */
package app.utils;

import android.content.Context;

import java.io.InputStream;

import liquid.game.GameVersion;

import com.melneza.baseutils.Logger;
import com.melneza.baseutils.PreferenceUtils;
import com.melneza.baseutils.StringUtils;

import org.json.JSONObject;

public class GameVersionUtils {

    public static String getGameVersion(Context context){
        String result = "";
        String gameVersion = "";
        String gameNewVersion = "";
        boolean isGameVersion = false;
        boolean hasGameVersion = false;
        try {
            InputStream inputStream = context.getResources().getAssets().open("game/GameConfig.json");
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            result = new String(buffer);
            Logger.log("getGameVversion", ">>>result " + result);
            JSONObject jsonObject = new JSONObject(result);
            gameVersion = jsonObject.getString("gameVersion");
            // The stored version is read only after the asset has parsed, so if the asset is
            // missing or lacks gameVersion the method returns an empty string without consulting
            // preferences.
            gameNewVersion = PreferenceUtils.getString("file_user_data", GameVersion.versionKey, "");
            isGameVersion = StringUtils.isValid(gameNewVersion);
        } catch (Exception e) {
            Logger.log("getGameVversion", "Exception " + e);
            e.printStackTrace();
        }
        hasGameVersion = isGameVersion;
        if (hasGameVersion){
            return gameNewVersion;
        }
        return gameVersion;

    }

}

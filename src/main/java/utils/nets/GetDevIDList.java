/*
 * Fetches the account's device id list on a worker thread and delivers the status and the parsed
 * ids to the callback on the main thread.
 */
package utils.nets;

import android.content.Context;
import android.os.AsyncTask;

import com.linktop.API.CSSResult;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the ids of the account's devices; devIds is null when the request fails.
 */
public class GetDevIDList extends AsyncTask<Void, Void, CSSResult<Integer, String>> {

    public interface OnDevIDList {
        void onResult(int code, List<String> devIds);
    }

    private final Context context;
    private final OnDevIDList callback;

    /**
     * The flag is not used here.
     */
    public GetDevIDList(Context context, OnDevIDList callback, boolean flag) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected CSSResult<Integer, String> doInBackground(Void... voids) {
        return HttpUtils.newInstance(context).deviceList();
    }

    @Override
    protected void onPostExecute(CSSResult<Integer, String> result) {
        // Stays null for a non-200 status. An empty JSON array gives an empty list, so callers can
        // tell "no devices" from a failed request.
        List<String> devIds = null;
        if (result.getStatus() == 200) {
            try {
                JSONArray array = new JSONArray(result.getResp());
                devIds = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    devIds.add(array.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Drops a partly filled list, so a parse error never hands over only some of the
                // ids.
                devIds = null;
            }
        }
        callback.onResult(result.getStatus(), devIds);
    }
}

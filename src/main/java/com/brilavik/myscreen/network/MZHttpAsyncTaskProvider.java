/*
 * Sends one form-encoded HTTP POST on a background thread and reports the outcome to a listener on
 * the UI thread. The constructor fixes the target URL, request code and listener; setMapParam and
 * setTimeoutChange must be called before execute, because doInBackground reads those fields when
 * it starts. doInBackground packs the status code and either the body or an error text into a
 * ResultItem. onPostExecute turns a 200 body into code, msg and data fields and calls onSuccess,
 * while a non-200 result or a failure in that step goes to onFailed. A cancelled task disconnects
 * the shared connection field and reports ERROR_CANCELED instead.
 */
package com.brilavik.myscreen.network;

import android.os.AsyncTask;

import com.brilavik.myscreen.utils.MyScreenLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MZHttpAsyncTaskProvider extends AsyncTask<URL, String, ResultItem>
{
	private URL targetURL = null;
	private MZHttpAsyncAgent.OnHttpAsyncListener onHttpAsyncListener = null;
	private Map<String, String> mapParams = null;
	/**
	 * Timeouts are in milliseconds, so 15*1000 is 15 seconds; HttpURLConnection treats 0 as no
	 * timeout.
	 */
	private int mConnectionTimeout = 15*1000;
	private int mReadTimeout = 15*1000;
	private boolean bLoadingDlg = false;
	private InputStream mis = null;
	private InputStreamReader misr = null;
	private OutputStreamWriter mwr = null;
	/**
	 * Kept as a field, along with the streams, so onCancelled can disconnect the connection that
	 * doInBackground opened.
	 */
	private HttpURLConnection http = null;
	/**
	 * Echoed as the first argument of every listener callback so a shared listener can tell
	 * requests apart.
	 */
	private int requestCode = 0;
	private final String kRETURNCODE = "code";
	private final String kMSG = "msg";
	private final String kDATA = "data";
	
	public MZHttpAsyncTaskProvider(int requestCode , URL url ,MZHttpAsyncAgent.OnHttpAsyncListener onHttpAsyncListener) {
		
		this.requestCode = requestCode;
		this.targetURL = url;
		this.onHttpAsyncListener = onHttpAsyncListener;
	}
	
	public void setMapParam(Map<String, String> Params)
	{
		this.mapParams = Params;
	}
	
	public void setCreateLoadingDlg(boolean isLoadingDlgCreate)
	{
		bLoadingDlg = isLoadingDlgCreate;
	}
	
	public void setTimeoutChange(int conTimeout , int readTimeout)
	{
		mConnectionTimeout = conTimeout;
		mReadTimeout = readTimeout;
	}
	
	/**
	 * Builds key=value pairs joined by '&' in the map's iteration order, URL-encoding only the
	 * value as UTF-8; {"id":"a b","n":"1"} in that order gives id=a+b&n=1. A null map yields an
	 * empty string, so the POST body is empty.
	 */
	public static String encodeUrl(Map<String, String> parameters) { 
        if (parameters == null) {
            return ""; 
        } 
        StringBuilder sb = new StringBuilder(); 
        boolean first = true; 

        for (Map.Entry<String, String> entry : parameters.entrySet()) { 
            if (first) 
                first = false; 
            else 
                sb.append("&"); 
            try {
				sb.append(entry.getKey()+"="+ URLEncoder.encode(entry.getValue(),"utf-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
        } 
        return sb.toString(); 
    }
	
	@Override
	protected ResultItem doInBackground(URL... params) {
		
		StringBuilder response = new StringBuilder();
		
		String urlEncodeParam = encodeUrl(mapParams);
		
		ResultItem result = new ResultItem();
		
		try {
			// The request goes to the URL given to the constructor, not to the URLs passed to
			// execute.
			http = (HttpURLConnection)targetURL.openConnection();
			http.setConnectTimeout(mConnectionTimeout);
			http.setReadTimeout(mReadTimeout);
			
			//Post전송시 필수..
			http.setDoOutput(true);
			
			http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			http.setRequestProperty("connection", "close");
			
			// Writing the body to the output stream makes this a POST; the flush pushes it out
			// before getResponseCode sends the request and waits for the status.
			mwr = new OutputStreamWriter(http.getOutputStream());
			mwr.write(urlEncodeParam);
			mwr.flush();
			
			int resultCode = http.getResponseCode();
			// Stored before branching so every branch below, non-200 ones included, reports the
			// real HTTP status.
			result.resultCode = resultCode;
			if( resultCode ==  HttpURLConnection.HTTP_OK)
			{
				mis = http.getInputStream();
				misr = new InputStreamReader(mis);
				BufferedReader reader = new BufferedReader(misr);
				String line = "";
				// Each line gets a trailing newline, so a one-line body {"code":1} is stored as
				// {"code":1} followed by \n.
				while ((line = reader.readLine()) != null) {
				    response.append(line+"\n");
				}
				reader.close();
				result.result = response.toString();
			}
			else if(resultCode == HttpURLConnection.HTTP_NOT_FOUND)
			{
				// A 404, like any other non-200 status, keeps only the status reason phrase, such
				// as Not Found, as the result text.
				result.resultCode = resultCode;
				result.result = http.getResponseMessage();
			}
			else
			{
				result.resultCode = resultCode;
				result.result = http.getResponseMessage();
			}
		}
		catch(UnknownHostException e)
		{
			// UnknownHostException must be caught before the general Exception; a failed host
			// lookup is reported as ERROR_NETWORK_DISCONNECT, while timeouts and other I/O errors
			// fall to -1 below.
			e.printStackTrace();
			result.resultCode = NetworkUtils.ERROR_NETWORK_DISCONNECT;
			result.result=e.toString();
		}
		catch (Exception e) {
			e.printStackTrace();
			result.resultCode = -1;	//exception
			result.result=e.toString();
		}
		finally
		{
			// Closes the writer, reader and underlying stream, then the connection; each stays
			// null if its step was never reached.
			try{
				if(mwr != null)
				{
					mwr.close();
				}
				if(misr != null)
				{
					misr.close();
				}
				if(mis != null)
				{
					mis.close();
				}
				if(http !=  null)
				{
					http.disconnect();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	protected void onCancelled() {
		// AsyncTask calls onCancelled instead of onPostExecute after cancel, so this is the only
		// callback a cancelled request gets.
		super.onCancelled();
		if(http != null)
		{
			try {
				http.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(onHttpAsyncListener != null)
			onHttpAsyncListener.onFailed(requestCode, NetworkUtils.ERROR_CANCELED, "Cancelled");
	}

	@Override
	protected void onPostExecute(ResultItem result) {
		int resultCode = result.resultCode;

		if(onHttpAsyncListener != null)
		{
			// Only a 200 is parsed; other statuses and the -1 or ERROR_NETWORK_DISCONNECT codes
			// from doInBackground go straight to onFailed with their status message or exception
			// text.
			if(resultCode == HttpURLConnection.HTTP_OK)
			{
				MyScreenLog.h("결과string : "+result.result);
				try
				{
					HttpItem hi = getHttpItemFromString(result.result);
					onHttpAsyncListener.onSuccess(requestCode ,hi.returnCode, hi.msg, hi.data);		//콜백
				}
				catch (Exception e) {
					e.printStackTrace();
					// A JSON error from getHttpItemFromString, or any exception thrown by
					// onSuccess itself, lands here and is reported as -1.
					onHttpAsyncListener.onFailed(requestCode, -1, e.toString());	//파싱에러 or 여타 에러
				}
			}
			else
			{
				onHttpAsyncListener.onFailed(requestCode, resultCode, result.result);
			}
		}
		
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(String... values) {
	super.onProgressUpdate(values);
	}
	
	/**
	 * Reads the code, msg and data fields through JsonUtils; when the text does not yield a
	 * JSONObject, it falls back to returnCode 0 with the raw text as msg and no data.
	 */
	private HttpItem getHttpItemFromString(String result) throws JSONException
	{
		if(result == null) 
			return null;
			
		JsonUtils jsonUtils = new JsonUtils();
		
		HttpItem hi = new HttpItem();
		
		JSONObject jObj = jsonUtils.getJsonFromString(result);
		if(jObj != null)
		{
			hi.returnCode = jsonUtils.getIntFromJsonObjectValueString(jObj, kRETURNCODE);
			hi.msg = jsonUtils.getStringFromJsonObject(jObj, kMSG);
			hi.data = jsonUtils.getJsonFromJsonObject(jObj, kDATA);
		}
		else
		{
			hi.returnCode = 0;
			hi.msg = result;
			hi.data= null;
		}
		return hi;
	}
	
	/**
	 * Holder for the three parsed fields, defaulting to -1, an empty message and no data.
	 */
	private class HttpItem
	{
		public int returnCode = -1;
		public String msg = "";
		public JSONObject data = null;
		public HttpItem()
		{
			returnCode = -1;
			msg = "";
			data = null;
		}
	}
}

/*
 * Sends one form-encoded HTTP POST in the background and reports the result to a listener,
 * following the same flow as MZHttpAsyncTaskProvider but with its own handling of a 200 response.
 * The body is converted by JsonUtils into a JSONObject and passed on whole as the data; the return
 * code is read from its result field only when requestCode is 1 and is 0 otherwise, and the
 * message is a fixed string. Non-200 outcomes report only their code with fixed text, dropping the
 * status or exception message. Parameters and timeouts must be set before execute, and cancelling
 * disconnects the shared connection and reports ERROR_CANCELED.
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

import org.json.JSONObject;

public class MZHttpAsyncTaskProviderOfAd extends AsyncTask<URL, String, ResultItem>
{
	private URL targetURL = null;
	private MZHttpAsyncAgent.OnHttpAsyncListener onHttpAsyncListener = null;
	private Map<String, String> mapParams = null;
	/**
	 * In milliseconds: 15*1000 is 15 seconds, and 0 would mean no timeout.
	 */
	private int mConnectionTimeout = 15*1000;
	private int mReadTimeout = 15*1000;
	private boolean bLoadingDlg = false;
	private InputStream mis = null;
	private InputStreamReader misr = null;
	private OutputStreamWriter mwr = null;
	/**
	 * A field rather than a local so onCancelled can disconnect it from the UI thread.
	 */
	private HttpURLConnection http = null;
	private int requestCode = 0;
	private final String kRESULT = "result";		//리턴코드 키
	public MZHttpAsyncTaskProviderOfAd(int requestCode , URL url ,MZHttpAsyncAgent.OnHttpAsyncListener onHttpAsyncListener) {
		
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
	 * Joins key=value pairs with '&', URL-encoding only values as UTF-8; a null map gives an empty
	 * body.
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
		
		StringBuilder response = new StringBuilder();		//받을 response.
		String urlEncodeParam = encodeUrl(mapParams);									//전송할 매개변수
		
		ResultItem result = new ResultItem();
		
		try {
			// Connects to the constructor's URL; the URLs passed to execute are not read.
			http = (HttpURLConnection)targetURL.openConnection();
			http.setConnectTimeout(mConnectionTimeout);
			http.setReadTimeout(mReadTimeout);
			
			//Post전송시 필수..
			http.setDoOutput(true);
			
			http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			http.setRequestProperty("connection", "close");
			
			// Writing the encoded parameters to the output stream makes this a POST;
			// getResponseCode then sends it and blocks until the status line arrives.
			mwr = new OutputStreamWriter(http.getOutputStream());
			mwr.write(urlEncodeParam);
			mwr.flush();
			
			int resultCode = http.getResponseCode();
			result.resultCode = resultCode;
			if( resultCode ==  HttpURLConnection.HTTP_OK)
			{
				mis = http.getInputStream();
				misr = new InputStreamReader(mis);
				BufferedReader reader = new BufferedReader(misr);
				String line = "";
				while ((line = reader.readLine()) != null) {
				    // Lines are rejoined with \n, so the text keeps a trailing newline.
				    response.append(line+"\n");
				}
				reader.close();
				result.result = response.toString();
			}
			else if(resultCode == HttpURLConnection.HTTP_NOT_FOUND)
			{
				// For 404 and any other non-200 status the result text is the status reason
				// phrase.
				result.resultCode = resultCode;
				result.result = http.getResponseMessage();
			}
			else
			{
				result.resultCode = resultCode;
				result.result = http.getResponseMessage();
			}
			
			
			MyScreenLog.d("MZHttpAsyncTaskProvider" , "result : "+result.result);
		}
		catch(UnknownHostException e)
		{
			// A host that cannot be resolved maps to ERROR_NETWORK_DISCONNECT; timeouts and other
			// exceptions map to -1 in the next catch.
			e.printStackTrace();
			result.resultCode = NetworkUtils.ERROR_NETWORK_DISCONNECT;
			result.result=e.toString();
			
			MyScreenLog.h("doInBackground_error1 : "+result.result);
		}
		catch (Exception e) {
			e.printStackTrace();
			result.resultCode = -1;	//exception
			result.result=e.toString();
			
			MyScreenLog.h("doInBackground_error2 : "+result.result);
		}
		finally
		{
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
		// Runs in place of onPostExecute once the task is cancelled, so the listener still hears
		// of the request.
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
		MyScreenLog.h("onPostExecute : "+requestCode);
		if(onHttpAsyncListener != null)
		{
			if(resultCode == HttpURLConnection.HTTP_OK)
			{
				try
				{
					//결과는 Json string.
					MyScreenLog.h("파싱성공");
					JsonUtils jsonUtils = new JsonUtils();
					
					JSONObject jobj = jsonUtils.getJsonFromString(result.result);
					int returnCode = 0;
					// Only request code 1 reads a return code from the result field; for
					// requestCode 2, say, returnCode stays 0 whatever the body holds.
					if(requestCode == 1 )
					{
						returnCode = jsonUtils.getIntFromJsonObjectValueString(jobj,kRESULT);
					}
					
					
					// The whole parsed object is handed on as data, so the caller reads its own
					// fields from it.
					onHttpAsyncListener.onSuccess(requestCode ,returnCode, "ㅋ", jobj);		//콜백
				}
				catch (Exception e) {
					e.printStackTrace();
					MyScreenLog.h("파싱실패");
					// Exceptions from parsing or from onSuccess itself report -1 with fixed text,
					// not the exception message.
					onHttpAsyncListener.onFailed(requestCode, -1,"1111");	//파싱에러 or 여타 에러
				}
			}
			else
			{
				// Here resultCode may be an HTTP status, -1 or ERROR_NETWORK_DISCONNECT; the text
				// in result.result is not passed on.
				onHttpAsyncListener.onFailed(requestCode, resultCode, "not HttpURLConnection.HTTP_OK");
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
	
}

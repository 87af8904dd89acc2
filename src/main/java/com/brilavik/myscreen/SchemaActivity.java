/*
 * Entry point for a launch URI. It splits the text after launch? into key=value pairs and logs
 * each pair, then starts MainActivity and finishes, whatever the URI held.
 */
package com.brilavik.myscreen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

public class SchemaActivity extends Activity {
	
	private final String PID = "pid";
	private final String SID = "sid";
	private final String C = "c";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Uri uri = getIntent().getData(); 
        
		if (uri != null)
		{
	        String strUri = uri.toString();
	        try
	        {
	        	String delimiter = "launch?";
	        	int idx = strUri.indexOf(delimiter);
	        	String work = strUri.substring(idx+delimiter.length());
	        	String[] v = work.split("&");
	        	
	            for (int i=0 ; i<v.length ; i++)
	            {
	                String[] param = v[i].split("=");
	                String key = "";
	                String value = "";
	                
	                // A pair with no '=' or with an empty value keeps key and value empty, so it
	                // matches none of the keys below; in a=b=c, value takes only b.
	                if (param.length > 1)
	                {
	                    key = param[0];
	                    value = param[1];
	                }
	                
	                Log.d("", "key:" + key + "  value:" + value );
	                
	                if (PID.equalsIgnoreCase(key))
                	{
                	}
                	if (SID.equalsIgnoreCase(key))
                	{
                	}
                	if (C.equalsIgnoreCase(key))
                	{
                	}
	            }	          
	        }
	        catch (Exception e)
	        {
	        	e.printStackTrace();
	        }
		}
		
		// MainActivity starts whether or not a URI came in and whether or not parsing threw.
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}
}

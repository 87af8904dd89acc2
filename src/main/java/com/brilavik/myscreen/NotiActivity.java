/*
 * Trampoline screen with no layout. It reads the stored notification type, link URL and id from
 * MZUtil, lets MZUtil start the matching target, and finishes at once, even when that lookup
 * throws.
 */
package com.brilavik.myscreen;

import android.app.Activity;
import android.os.Bundle;

import com.brilavik.myscreen.utils.MZUtil;

public class NotiActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try
		{
			int link_type = MZUtil.getInstance().getNotiType(getApplicationContext());
			String link_url = MZUtil.getInstance().getNotiLinkURL(getApplicationContext());
			String pns_id = MZUtil.getInstance().getNotiPnsId(getApplicationContext());
			
			MZUtil.getInstance().startLinkFromNotificationLinkType(this, link_type, link_url, pns_id);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		finish();
	}
}

/*
 * Bridges the home-page UI layer to the screen manager: it builds the layer on show, reacts to its
 * state callbacks and routes its buttons to stage select or the start screen.
 */
package com.welrafen.soundwavtd.screen;

import android.app.Activity;

import com.welrafen.soundwavtd.callback.StateCallback;
import com.welrafen.soundwavtd.screen2.SettingsScreen;
import com.welrafen.soundwavtd.d.GameUtils;
import com.welrafen.soundwavtd.ui.HomePageUi;

public final class MenuScreen implements StateCallback
{
	
	private SettingsScreen menuLayer = null;
	private Activity 	activity 		= null;
	
	public MenuScreen(Activity activity) 
	{
		this.activity = activity;
	}
	
	/**
	 * onStart and onFinish show and hide the layer's ad, and do nothing when no layer is built.
	 */
	@Override
	public final void onStart()
	{
		if(menuLayer != null)
		{
			menuLayer.showAd();
		}
	}

	@Override
	public final void onStartGame()
	{
		// Both onStartGame (to stage select) and onHelp (to the start screen) hide the menu before
		// routing.
		hide();
		GameScreenManager.getInstance().showView((byte) 7);
	}
	
	@Override
	public final void onHelp()
	{
		hide();
		GameScreenManager.getInstance().showView((byte) 2);

	}
	@Override
	public final void onFinish()
	{
		if(menuLayer != null)
		{
			menuLayer.hideAd();
		}
	}	
	
	/**
	 * The layer is built once and reused until hide; update info is applied on every show while a
	 * new version is flagged.
	 */
	public final void show()
	{
		if(menuLayer == null)
		{
			menuLayer = new HomePageUi();	
			menuLayer.attachActivity(activity);
			menuLayer.setStateCallback(this);
		}
		menuLayer.onShow();
		
		if(GameUtils.hasNewVersion)
		{
			showUpdateInfo();
		}
	}

	/**
	 * Labels are set only when GameUtils.hasNewVersion is set, updateOffered is not, and a layer exists.
	 * Otherwise nothing changes.
	 */
	public final void showUpdateInfo()
	{
		if(GameUtils.hasNewVersion)
		{
			if(!GameUtils.updateOffered)
			{
				
				if(menuLayer != null)
				{
					menuLayer.setVersionInfo(GameUtils.currentVersionName, GameUtils.newVersionName, 
										GameUtils.updateUrl, GameUtils.updateInfo);
				}
				
			}
		}
	}

	public final boolean handleBackPressed()
	{
		return menuLayer.handleBackPressed();
	}

	/**
	 * Nulling the layer makes the next show build a new one; hide, like handleBackPressed, needs a
	 * layer to exist.
	 */
	public final void hide()
	{
		
		menuLayer.onHide();
		menuLayer = null;
	}
}

/*
 * Holds one lazily created GameServer instance, whose only query, gameServer, returns the same
 * fixed server name on every call.
 */
package com.talvetra.lib;

import com.talvetra.gamesdk.api.GameServer;

public class GameServerDemo implements GameServer{
	
	private static GameServerDemo instance = null;

	private GameServerDemo()
	{}

	public static GameServerDemo getInstance()
	{
		if (instance == null)
		{
			instance = new GameServerDemo();
		}
		return instance;
	}

	@Override
	public String gameServer() {
		return "beijing01";
	}

}

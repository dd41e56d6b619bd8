/*
 * A single method to implement, so the game can pass it as an anonymous class or a lambda.
 */
package com.talvetra.gamesdk.api;

/**
 * 选服监听器，返回玩家所选服务器的名称
 */
public interface GameServer {
	String gameServer();
}

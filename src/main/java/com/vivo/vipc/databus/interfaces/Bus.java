package com.vivo.vipc.databus.interfaces;

/**
 * 数据总线的一端（客户端CallProxy或服务端ServerProxy）。
 */
public interface Bus {
}

/*
 * Adapts an ApduCardReader to the ApduConfig methods so the card-signing layer can use a Bluetooth
 * reader. Success returns 0. A failure returns the fixed prefix 0xE0150000 OR'd with either one of
 * the error constants or the reader's own code. lock, unlock and reset are not supported and
 * always report ERR_OTHERS.
 */
package com.veltefen.sdk;

import ble.helper.ApduCardReader;

import java.util.Arrays;

import app.idcard.data.ByteBlock;

import config.ApduConfig;

public class DcReader extends ApduConfig
{
	private ApduCardReader reader = null;
	/**
	 * Scratch buffers that every sendApdu call on this instance reuses and zeroes first: up to
	 * 1022 response bytes and the two status-word bytes.
	 */
	private byte[] dataBuffer = new byte[1022];
	private byte[] statusBuffer = new byte[2];
	
	public static final long ERR_BLE_NOT_SUPPORTED = 0x01;  // 不支持蓝牙低功耗
	public static final long ERR_BLE_NOT_CONNECTED = 0x02;  // 蓝牙未连接
	public static final long ERR_CARD_NOT_PREPARE = 0x03;  // 读卡器未就绪
	public static final long ERR_BLE_CONNECT_FAILED = 0x04;  // 蓝牙连接失败
	public static final long ERR_POWER_ON_FAILED = 0x05;  // 无法给卡片通电
	public static final long ERR_POWER_OFF_FAILED = 0x06;  // 卡片下电失败
	
	public static final long ERR_OTHERS = 0x08;

	public DcReader( Object device )
	{
		super( device );
		reader = (ApduCardReader)device;
	}

	@Override
	public long lock()
	{
		return 0xE0150000L | ERR_OTHERS;
	}

	@Override
	public long unlock()
	{
		return 0xE0150000L | ERR_OTHERS;
	}

	@Override
	public long closeDevice()
	{
		if( 0 != reader.authenticate() )
		{
			return 0xE0150000L | ERR_POWER_OFF_FAILED;
		}
		return 0;
	}

	@Override
	public byte[] getCardATS()
	{
		return reader.readData();
	}

	@Override
	public long getDeviceState()
	{
		// 检查当前蓝牙是否连接上读写器
		if( reader.getStatus() != 2 )
		{
			return 0xE0150000L | ERR_BLE_NOT_CONNECTED;
		}
		long state = reader.queryState();
		// A reader state of 0x05 counts as ready and maps to 0; any other state is returned under
		// the error prefix.
		if( state == 0x05 )
		{
			return 0;
		}
		return 0xE0150000L | state;
	}

	@Override
	public long openDevice()
	{
		if( reader.ping() != 0 )
		{
			return 0xE0150000L | ERR_POWER_ON_FAILED;
		}
		return 0;
	}

	@Override
	public byte[] getSelectResponse()
	{
		return null;
	}

	@Override
	public long reset()
	{
		return 0xE0150000L | ERR_OTHERS;
	}

	@Override
	public long sendApdu( byte[] request, ByteBlock response, ByteBlock SW )
	{
		long ret = -1;
		Arrays.fill( dataBuffer, (byte)0x00 );
		Arrays.fill( statusBuffer, (byte)0x00 );
		
		if( ( ret = reader.sendApdu( request, dataBuffer, statusBuffer ) ) <= 0 )
		{
			// Only the low 16 bits of the reader's code are kept: -1 becomes 0xE015FFFF and 0
			// becomes 0xE0150000.
			return 0xE0150000L | ( ret & 0xFFFFL );
		}
		// 返回长度包含末尾两字节状态字
		if( ret > 2 )
		{
			SW.data = Arrays.copyOf( statusBuffer, statusBuffer.length );
			response.data = new byte[(int)ret - 2];
			System.arraycopy( dataBuffer, 0, response.data, 0, (int)ret - 2 );
		}
		else
		{
			SW.data = Arrays.copyOf( statusBuffer, statusBuffer.length );
		}
		return 0;
	}
}

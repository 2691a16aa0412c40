/*
 * Holds the product, merchant id and client key for an order-number request and builds its
 * form-encoded body. getPayInfoStr joins name, id, fee and bargainorId as fields and signs them
 * with an MD5 of the same values followed by the client key. The key is only used inside the
 * signature and is never sent as its own field. All fields start as empty strings, so unset values
 * contribute nothing.
 */
package com.welrafen.soundwavtd.pay;

import java.io.Serializable;

public class PayInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String produceName = "";
	private String produceId = "";
	private String producePrice = "";
	private String bargainorId = "";
	private String notifyUrl = "";
	private String customData = "";
	private String clientKey = "";

	public PayInfo()
	{
	}

	public void setBargainorId(String bargainorId)
	{
		this.bargainorId = bargainorId;
	}

	public void setClientKey(String clientKey)
	{
		this.clientKey = clientKey;
	}

	public void setCustomData(String customData)
	{
		this.customData = customData;
	}

	public void setNotifyUrl(String notifyUrl)
	{
		this.notifyUrl = notifyUrl;
	}

	public void setProduceId(String produceId)
	{
		this.produceId = produceId;
	}

	public void setProduceName(String produceName)
	{
		this.produceName = produceName;
	}

	public void setProducePrice(String producePrice)
	{
		this.producePrice = producePrice;
	}

	/**
	 * getPayInfoStr() <BR>
	 * return String <BR>
	 * description: 获取PayInfo对象的字符串描述 <BR>
	 */
	public String getPayInfoStr()
	{
		// The sign is MD5 over the raw concatenation with no separators, e.g. name "A", id "1",
		// fee "500", bargainor "B", key "K" hashes "A1500BK"; values are not URL-encoded.
		String str = "name=" 
				+ produceName 
				+ "&id=" 
				+ produceId 
				+ "&fee=" 
				+ producePrice 
				+ "&bargainorId=" 
				+ bargainorId 
				+ "&sign=" 
				+ MD5Util.MD5Encode((produceName 
				+ produceId 
				+ producePrice 
				+ bargainorId 
				+ clientKey), "UTF-8");
		return str;
	}
}

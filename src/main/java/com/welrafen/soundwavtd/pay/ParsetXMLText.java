/*
 * Pulls values out of the server's XML replies by plain string search, not a parser.
 * parseOrderNoXMLText reads the order-number reply and returns the one-digit error code plus
 * either the error text or the order number. parseOrderResultXMLText reads the payment-result
 * reply and folds it into one int: 100 for error code 1, otherwise the one-digit state. Each
 * attribute searched for must be present, or the index arithmetic reads the wrong characters or
 * throws.
 */
package com.welrafen.soundwavtd.pay;

public class ParsetXMLText
{
	private static final String error_code = "error_code=\"";
	private static final String endno = "\"/>";
	private static final String error_content = "error_content=\"";
	private static final String no = "no=\"";
	private static final String state = "state=\"";

	/**
	 * 解析xml数据
	 * 获取订单号 Return[0] errorcode, 获取error_content 或no 根据errorcode
	 */
	protected static String[] parseOrderNoXMLText(String xmlText)
	{
		System.out.println("xmlText = " + xmlText);
		// Only slots 0 and 1 are filled; slot 2 stays null.
		String[] result = new String[3];
		int ecIndex = xmlText.indexOf(error_code);
		int ectIndex = xmlText.indexOf(error_content);
		int noIndex = xmlText.indexOf(no);
		int endIndex = xmlText.lastIndexOf(endno);
		System.out.println("ecIndex = " + ecIndex + " ectIndex");
		// Takes exactly one character after error_code=", e.g. error_code="0" yields "0"; a code
		// of two or more digits would be cut to its first digit.
		String tempErrorCode = xmlText.substring(
				ecIndex + error_code.length(), ecIndex + error_code.length()
						+ 1);
		result[0] = tempErrorCode;
		int errorCodeType = Integer.parseInt(tempErrorCode);
		// Codes other than 0 or 1 leave result[1] null.
		if (errorCodeType == 1)
		{
			// The value runs up to the last "/>" in the text, so it includes the closing quote and
			// anything else between the attribute and that tag end.
			result[1] = xmlText.substring(ectIndex + error_content.length(),
					endIndex);
		}
		else if (errorCodeType == 0)
		{
			result[1] = xmlText.substring(noIndex + no.length(), endIndex);
		}
		return result;
	}

	/**
	 * 解析订单交易结果
	 * 如果错误码为1，则返回100
	 * @param xmlText
	 * @return
	 */
	protected static int parseOrderResultXMLText(String xmlText)
	{
		System.out.println("*********************pay result:" + xmlText);
		int ecIndex = xmlText.indexOf(error_code);
		int stateIndex = xmlText.indexOf(state);
		int tempType = 0;
		String tempErrorCodeStr = xmlText.substring(
				ecIndex + error_code.length(), ecIndex + error_code.length()
						+ 1);
		// Error code 1 outranks the state attribute, which is then not read.
		if (tempErrorCodeStr.equals("1"))
		{
			tempType = 100;
		}
		else
		{
			// The state is read as a single digit.
			String tempStateStr = xmlText.substring(stateIndex
					+ state.length(), stateIndex + state.length() + 1);
			System.out.println("tempState = " + tempStateStr);
			tempType = Integer.parseInt(tempStateStr);
		}
		return tempType;
	}
}

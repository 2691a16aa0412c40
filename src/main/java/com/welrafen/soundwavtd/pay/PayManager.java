/*
 * Runs one in-app purchase as a singleton. pay shows a loading dialog and posts payRunable to a
 * background HandlerThread, which fetches an order number, saves it to prefs and opens the signed
 * payment URL in the browser. Later, getReult posts queryResultRunable, which asks the server for
 * the result: state 0 marks the game as paid, 1 and error code 1 end the order, and 2 polls again
 * every 60 seconds. orderNo, isOnPayOperation, queryResultType and the GameUtils flags are shared
 * between the UI thread and the background thread.
 */
package com.welrafen.soundwavtd.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.welrafen.soundwavtd.MyApplication;
import com.welrafen.soundwavtd.d.GameUtils;
import com.welrafen.soundwavtd.d.Prefs;
import com.welrafen.soundwavtd.http.NetworkManager;
import com.welrafen.soundwavtd.log.ActionLogManager;
import com.welrafen.soundwavtd.subview.LoadingDialog;

public class PayManager
{
	/**
	 * 参数异常
	 */
	public static final String PARAM_EXCEPTION = "参数异常!";
	/**
	 * 支付失败
	 */
	public static final String PAY_FAIL = "支付失败!";
	/**
	 * 获取操作结果时返回
	 */
	public static final String PAY_ON = "正在获取操作结果!";
	/**
	 * 支付成功
	 */
	public static final String PAY_SUCCESS = "支付成功!";
	/**
	 * 未付款(或支付中)
	 */
	public static final String PAY_WAIT_OR_NO = "未支付(或者正在支付)!";
	/**
	 * 请求的订单号失败
	 */
	public static final int REQUEST_ORDER_FAIL = 1;
	/**
	 * 请求订单号成功
	 */
	public static final int REQUEST_ORDER_SUCCESS = 0;
	/**
	 * Created lazily by the first getInstance call.
	 */
	private static PayManager instance = null;
	private final int UPDATE_UI = 0;
	/**
	 * 网络连接异常
	 */
	private final String NET_CONNECTION_EXCEPTION = "网络连接异常!";
	/**
	 * 请求订单号机URL地址
	 */
	private final String REQUEST_ORDER_NO_URL = "http://www.pay-server.example:8080/PaySdk/api/GetOrderNo";
	/**
	 * 支付
	 */
	private final String PAY_URL = "http://www.pay-server.example:8080/PaySdk/api/Pay";
	/**
	 * 获取操作结果
	 */
	private final String GET_RESULT_URL = "http://www.pay-server.example:8080/PaySdk/api/QueryOrderResult";
	/**
	 * Set by getReult; when POSITIVE, the first network failure or pending result shows a toast
	 * and resets it to NONE, so later silent polls give no toast.
	 */
	private int queryResultType = 0;
	public static final int QUERY_RESULT_TYPE_NONE = 0;
	public static final int QUERY_RESULT_TYPE_POSITIVE = 1;
	public static final int QUERY_RESULT_TYPE_NEUTRAL = 2;
	public static final int QUERY_RESULT_TYPE_STARTAPP = 3;
	/**
	 * True from pay until getReult; while set, queryOrderResult returns without querying.
	 */
	private boolean isOnPayOperation = false;
	// 订单号
	String orderNo = null;
	private NetworkManager networkManager = null;
	private Handler handler = null;
	UpdateUIOfPayListener listener = null;
	PayWapUIShowListener payWapUIShowListener = null;
	private Activity activity = null;
	private Handler mHandler = null;
	private LoadingDialog progressDialog = null;
	private final String mir_client_id = "YOUR_CLIENT_ID";
	private final String mir_client_key = "YOUR_CLIENT_KEY";

	final void closeProgressDialog()
	{
		if ((progressDialog != null) && (progressDialog.isShowing()))
		{
			progressDialog.dismiss();
		}
	}

	/**
	 * Runs on the background handler thread.
	 */
	Runnable payRunable = new Runnable()
	{
		public void run()
		{
			try
			{
				orderNo = getOrderNo();
			}
			catch (Exception e)
			{
				closeProgressDialog();
				e.printStackTrace();
				GameUtils.showToast(MyApplication.getInstance(), e.getMessage());
				return;
			}
			// The dialog is closed before any toast or browser launch on the success path too.
			closeProgressDialog();
			if (orderNo == null)
			{
				GameUtils.showToast(MyApplication.getInstance(), "支付失败!");
			}
			else
			{
				// Persisted so an open order survives a restart; resetPayState clears it.
				Prefs.putString2("angrychicken_order_no_pay", orderNo);
				payOrderNo(orderNo);

				if (payWapUIShowListener != null)
				{
					payWapUIShowListener.onPayWapUIShow();
				}
			}
		}
	};

	Runnable queryResultRunable = new Runnable()
	{
		public void run()
		{
			try
			{
				queryOrderResult(orderNo);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				GameUtils.showToast(MyApplication.getInstance(), e.getMessage());
			}
		}
	};

	/**
	 * createPayInfo() <BR>
	 * return PayInfo <BR>
	 * description: 生成PayInfo对象 <BR>
	 */
	private PayInfo createPayInfo()
	{
		PayInfo payInfo = new PayInfo();
		payInfo.setProduceName("别惹小鸡2.4(Android)");
		payInfo.setProduceId("1010");
		payInfo.setProducePrice("500");
		payInfo.setBargainorId(mir_client_id);
		payInfo.setClientKey(mir_client_key);
		return payInfo;
	}

	public static PayManager getInstance()
	{
		if (instance == null)
		{
			instance = new PayManager();
		}
		return instance;
	}

	private PayManager()
	{
		initThread();
	}

	/**
	 * getOrderNo <BR>
	 * return String <BR>
	 * description: 请求订单号 <BR>
	 */
	final String getOrderNo() throws Exception
	{
		// Created on first use and shared with queryOrderResult.
		if (networkManager == null)
		{
			networkManager = new NetworkManager();
		}
		PayInfo payInfo = createPayInfo();
		String payInfoStr = payInfo.getPayInfoStr();
		// The reply bytes are decoded as UTF-8 and then parsed.
		String resultStr = new String(networkManager.sendPost(REQUEST_ORDER_NO_URL,
				payInfoStr.getBytes()), "UTF-8");
		if (resultStr == null)
		{
			throw new Exception(NET_CONNECTION_EXCEPTION);
		}
		try
		{
			String[] tempText = ParsetXMLText
					.parseOrderNoXMLText(resultStr);
			String resultContent = tempText[1]; // 获取订单号或错误信息
			String errorCode = tempText[0]; // 0成功 1失败
			int resultInt = Integer.parseInt(errorCode);
			switch (resultInt)
			{
			case REQUEST_ORDER_SUCCESS:
				break;
			case REQUEST_ORDER_FAIL:
				// resultContent here holds the server's error text, not an order number.
				return null; // resultContent is the error, not an order number
			default:
				throw new Exception(NET_CONNECTION_EXCEPTION);
			}
			return resultContent;
		}
		catch (Exception e)
		{
			// Every parse failure, including the default case above, is reported as the same
			// network-connection message.
			throw new Exception(NET_CONNECTION_EXCEPTION);
		}
	}

	private void initMHandler()
	{
		if (mHandler == null)
		{
			// A Handler built without a Looper binds to the looper of the thread that first calls
			// initMHandler; reached from queryResultRunable, that is the background thread, so
			// onUpdateUIOfPay runs there.
			mHandler = new Handler()
			{
				public void handleMessage(Message msg)
				{
					switch (msg.what)
					{
					case UPDATE_UI:
						if (listener != null)
						{
							listener.onUpdateUIOfPay();
						}
						break;

					default:
						break;
					}
				};
			};
		}
	}

	private void initThread()
	{
		if (handler == null)
		{
			// One background looper serves both runnables, so a query and a pay request never run
			// at the same time.
			HandlerThread handlerThread = new HandlerThread("myThread");
			handlerThread.start();
			handler = new Handler(handlerThread.getLooper());
		}
	}

	final void payOrderNo(String orderNo)
	{
		String bargainorId = mir_client_id;
		String clientKey = mir_client_key;
		// Signed like the query request: MD5 of orderNo, client id and client key joined with no
		// separators.
		String sign = (orderNo + bargainorId + clientKey);
		sign = MD5Util.MD5Encode(sign, "UTF-8");
		String str = "?orderId=" + orderNo + "&bargainorId=" + bargainorId
				+ "&sign=" + sign;
		String url = PAY_URL + str;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		// Needs activity from a prior pay call.
		activity.startActivity(intent);
	}

	/**
	 * queryOrderResult() <BR>
	 * return void <BR>
	 * description: 向服务器请求交易结果 <BR>
	 * param <BR>
	 * orderNo 订单号 <BR>
	 */
	final void queryOrderResult(String orderNo) throws Exception
	{
		if (isOnPayOperation)
		{
			return;
		}

		// An empty or missing order clears all saved pay state and stops polling.
		if ((orderNo == null) || (orderNo.length() <= 0))
		{
			resetPayState();
			return;
		}
		if (networkManager == null)
		{
			networkManager = new NetworkManager();
		}
		// 检查网络
		if (!(networkManager.checkNetworkIsAvailable()))
		{
			closeProgressDialog();
			if (queryResultType == QUERY_RESULT_TYPE_POSITIVE)
			{
				queryResultType = QUERY_RESULT_TYPE_NONE;
				GameUtils.showToast(MyApplication.getInstance(),
						NET_CONNECTION_EXCEPTION);
			}
			// With no network, the query is retried in 60 seconds instead of failing.
			handler.postDelayed(queryResultRunable, 60 * 1000);
			return;
		}
		// 准备请求数据
		String params = "orderId=" + orderNo;
		String bargainorId = mir_client_id;
		String clientKey = mir_client_key;
		String sign = (orderNo + bargainorId + clientKey);
		sign = MD5Util.MD5Encode(sign, "UTF-8");
		params += ("&bargainorId=" + bargainorId + "&sign=" + sign);
		String resultStr = new String(networkManager.sendPost(
				GET_RESULT_URL, params.getBytes()), "UTF-8");
		if (resultStr == null)
		{
			throw new Exception(NET_CONNECTION_EXCEPTION);
		}
		// parseOrderResultXMLText yields 100 for error code 1, otherwise the one-digit state, so
		// cases 0, 1, 2 and 100 below cover its results; other digits fall through and do nothing.
		int errorNo = 1;
		try
		{
			errorNo = ParsetXMLText.parseOrderResultXMLText(resultStr);
			if (errorNo == -1)
			{
				throw new Exception(NET_CONNECTION_EXCEPTION);
			}
			closeProgressDialog();
			switch (errorNo)
			{
			// 支付成功
			case 0:
			{
				GameUtils.showToast(MyApplication.getInstance(), PAY_SUCCESS);
				resetPayState();
				// Paying is recorded both in memory and in prefs, so getReult will no longer start
				// queries.
				GameUtils.isWin = true;
				Prefs.putBoolean2("angrychicken_is_pay", GameUtils.isWin);
				initMHandler();
				mHandler.sendEmptyMessage(UPDATE_UI);
				// E.g. game count 7 gives the log entry "7|1".
				String levelLog = (ActionLogManager.getInstance().getGameCount()) + "|" + 1;
				ActionLogManager.getInstance().addLevelLog(levelLog);
				ActionLogManager.getInstance().uploadLogs();
				break;
			}
			// 失败
			case 1:
			{
				// 并且取消正在支付的请求
				GameUtils.showToast(MyApplication.getInstance(), PAY_FAIL);
				resetPayState();
				break;
			}
			// 未支付(或者正在支付)
			case 2:
			{
				// 轮询
				if (queryResultType == QUERY_RESULT_TYPE_POSITIVE)
				{
					queryResultType = QUERY_RESULT_TYPE_NONE;
					GameUtils.showToast(MyApplication.getInstance(), PAY_ON);
				}
				// Pending or unpaid orders keep polling every 60 seconds until another state
				// arrives.
				handler.postDelayed(queryResultRunable, 60 * 1000);
				break;
			}
			// 错误码
			case 100:
			{
				GameUtils.showToast(MyApplication.getInstance(), PAY_FAIL);
				// 并且取消正在支付的请求
				resetPayState();
				break;
			}
			}
		}
		catch (Exception e)
		{
			// Any failure, including the thrown -1 case, clears the order so polling stops, then
			// the runnable shows the message as a toast.
			resetPayState();
			throw new Exception(NET_CONNECTION_EXCEPTION);
		}
	}

	/**
	 * resetPayState() <BR>
	 * return void <BR>
	 * description: 重置支付状态 <BR>
	 */
	private void resetPayState()
	{
		Prefs.putString2("angrychicken_order_no_pay", "");
		orderNo = null;
		GameUtils.isLoading = false;
	}

	private void showProgressDialog()
	{
		// Each call replaces the previous dialog reference without dismissing it.
		progressDialog = null;
		progressDialog = new LoadingDialog(activity);
		progressDialog.show();
	}

	/**
	 * getReult() <BR>
	 * return void <BR>
	 * description: 支付结果 <BR>
	 * @param queryResultType 查询结果类型
	 */
	public void getReult(int queryResultType)
	{
		isOnPayOperation = false;
		this.queryResultType = queryResultType;
		// Queries only when not yet paid, an order is open and no query is running; isLoading
		// stays true until resetPayState clears it.
		if ((!GameUtils.isWin) && (orderNo != null) && (!GameUtils.isLoading))
		{

			if (queryResultType == QUERY_RESULT_TYPE_POSITIVE)
			{
				showProgressDialog();
			}
			GameUtils.isLoading = true;
			// Dropping a pending 60-second retry first keeps one query in flight.
			handler.removeCallbacks(queryResultRunable);
			handler.post(queryResultRunable);
		}
	}

	/**
	 * pay() <BR>
	 * return void <BR>
	 * description: 支付请求 <BR>
	 */
	public void pay(Activity activity)
	{
		// Blocks result queries until getReult clears the flag.
		isOnPayOperation = true;
		this.activity = activity;
		showProgressDialog();
		handler.post(payRunable);
	}

	public void setOrderNO(String orderNO)
	{
		// Lets callers restore an order number, e.g. one saved in prefs.
		this.orderNo = orderNO;
	}

	/**
	 * @param payWapUIShowListener
	 *            the payWapUIShowListener to set 设置支付WAPUI显示监听
	 */
	public void setPayWapUIShowListener(PayWapUIShowListener payWapUIShowListener)
	{
		this.payWapUIShowListener = payWapUIShowListener;
	}

	/**
	 * @param listener
	 *            the listener to set 设置支付监听
	 */
	public void setUpdateUIOfPayListener(UpdateUIOfPayListener listener)
	{
		this.listener = listener;
	}

}

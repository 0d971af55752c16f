/*
 * Counts steps. Each detected step reaches onStep, which increments stepCount and notifies every
 * registered CountListener. setStepCount and refresh send the same notification without counting a
 * step.
 */
package com.ixlavik.intelligenceportal.step;

import java.util.ArrayList;

/** 
 * 用途: 步伐计数统计传感器<br>
 * 
 * 功能描述:当步行检测器触发包含计步的动作事件  <br>
*/
public final class StepCounter implements StepListener {
	
	/**  当前计步数 **/
	private int                        stepCount   = 0;
	
	/** 配置文件 **/
	StepConfig                             config;

	/**  监听器 **/
	private ArrayList<CountListener> listeners     = new ArrayList<CountListener>();
	
	
	/**构造函数*/
	public StepCounter(StepConfig config){
		this.config = config;    //加载计步配置
		// At this point no listener has been added, so this notifies nobody. StepService also
		// restores the saved count before it attaches its listener, so that restore notifies
		// nobody either.
		this.refresh();          //刷新计数
	}

	/** 设置当前步数 */
	public final void setStepCount(int count){
		this.stepCount = count;
		this.refresh();
	}
	
	/** 刷新步数 */
	public final void refresh(){
		this.notifyListeners();
	}
	
	
	
	
	
	/** 计步监听器 */
	@Override
	public final void onStep(){		
		this.stepCount++;             //计步数+1
		this.notifyListeners();
	}
	
	
	
	/** 增加计数监听器 */
	public final void addListener(CountListener listener){
		this.listeners.add(listener);
	}
	
	
	/** 通知计数监听器 */
	private void notifyListeners(){
		// Listeners run synchronously on the thread that delivered the step, in the order they
		// were added.
		for(CountListener listener : listeners){
			listener.onCountChanged();
		}
	}

	/** 计数监听器接口 */
	public interface CountListener{
		public void onCountChanged();
	}
	
}

/*
 * Carries exportData's arguments into the transaction aspect, whose run casts args[0] to Exporter,
 * takes state slots one to three, and returns null.
 */
package com.elverel.model.workgroup.export;

import org.aspectj.runtime.internal.AroundClosure;

public class Exporter$AjcClosure1 extends  AroundClosure{

	public Exporter$AjcClosure1(Object[] args) {
		super(args);
		
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		Exporter.exportData_aroundBody0((Exporter)args[0], (String)state[1], (String)state[2], (IExportHelper)state[3]);
		return null;
	}
	

}

/*
 * Carries handleColumnTransformations' arguments into the transaction aspect, whose run casts
 * args[0] to Exporter and passes state slots one and two.
 */
package com.elverel.model.workgroup.export;

import org.aspectj.runtime.internal.AroundClosure;

public class Exporter$AjcClosure3 extends  AroundClosure{

	public Exporter$AjcClosure3(Object[] args) {
		super(args);
		
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		Exporter.handleColumnTransformations_aroundBody2((Exporter)args[0], (String)state[1], (IExportHelper)state[2]);
		return null;
	}
	

}

package com.ibm.hwmca.fw.service.statetransition;

import java.util.HashMap;
import java.util.Map;

/**
 * The state of a running service action: named variables the procedure and the framework read
 * and set. The user's selection and the overall status start as "CONTINUE"; "DELAY" in the
 * overall status ends the action as delayed.
 */
public class Context
{
    private Map variables = new HashMap();

    public Context()
    {
        getVariable("USER_SELECTION_VARIABLE").setValue("CONTINUE");
        getVariable("OVERALL_STATUS_VARIABLE").setValue("CONTINUE");
    }

    /**
     * Returns the variable of that name, made (with no value) on first use.
     */
    public synchronized Variable getVariable(String name)
    {
        Variable variable = (Variable) variables.get(name);
        if (variable == null)
        {
            variable = new Variable();
            variables.put(name, variable);
        }
        return variable;
    }

    public static class Variable
    {
        private Object value;

        public Object getValue()
        {
            return value;
        }

        public void setValue(Object value)
        {
            this.value = value;
        }
    }
}

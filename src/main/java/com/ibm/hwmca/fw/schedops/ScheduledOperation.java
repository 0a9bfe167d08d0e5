package com.ibm.hwmca.fw.schedops;

/**
 * An operation scheduled against a target, with its schedule and parameters.
 */
public class ScheduledOperation
{
    private OperationTarget target;
    private Schedulable operation;
    private Schedule schedule;
    private Object parameters;

    public ScheduledOperation(OperationTarget target, Schedulable operation, Schedule schedule,
                              Object parameters)
    {
        this.target = target;
        this.operation = operation;
        this.schedule = schedule;
        this.parameters = parameters;
    }

    public Object getOperationParameters()
    {
        return parameters;
    }

    OperationTarget getTarget()
    {
        return target;
    }

    Schedulable getOperation()
    {
        return operation;
    }

    Schedule getSchedule()
    {
        return schedule;
    }
}

/*
 * One ring slot of ElementQueue: a stored object and its successor.
 */
package eltero.util;

class QueueNode 
{
	public Object m_object = null;
	public QueueNode m_qeNext = null;

	public QueueNode()
	{
		super();
	}

	public QueueNode(Object object)
	{
		m_object = object;
	}

}

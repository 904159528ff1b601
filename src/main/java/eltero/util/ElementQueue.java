/*
 * A FIFO queue built on a circular ring of reusable QueueNodes. head is the next node to remove,
 * tail is the last one filled, and a null tail means the queue is empty. When an add finds the
 * ring full, another m_nCapacityIncrement nodes are spliced in after the tail.
 */
package eltero.util;

public class ElementQueue 
{
	protected QueueNode m_qeHead = null;
	protected QueueNode m_qeTail = null;

	protected int m_nCapacityIncrement = 0x10;
	protected int m_nElementCapacity = 0;
	protected int m_nNumElements = 0;


	public synchronized void removeAll()
	{
		m_qeHead = null;
		m_qeTail = null;
		m_nNumElements = 0;
	}

	public ElementQueue()
	{ }


	public ElementQueue(int nNumElements, int nIncrement)
	{
		m_nCapacityIncrement = nIncrement;
		allocateElements(nNumElements);
	}

	public ElementQueue(int nNumElements)
	{
		allocateElements(nNumElements);
	}


	public final synchronized Object removeElement()
	{
		if (m_qeHead == null || m_qeTail == null)
			return null;

		Object object = m_qeHead.m_object;
		m_qeHead = m_qeHead.m_qeNext;
		// After head advances, head equal to the tail's successor means the tail's slot was just
		// emptied, so the queue is now empty.
		if (m_qeTail.m_qeNext == m_qeHead)
			m_qeTail = null;
		m_nNumElements--;
		return object;
	}

	public int size()
	{
		return m_nNumElements;
	}

	private void allocateElements(int nCapacity)
	{
		QueueNode qe = new QueueNode();

		if (m_qeHead == null)
			m_qeHead = qe;
		else
			m_qeTail.m_qeNext = qe;

		// A count of 0 or less still links the one node made above.
		for (int i = 0; i < (nCapacity-1); i++)
		{
			qe.m_qeNext = new QueueNode();
			qe = qe.m_qeNext;
		}
		qe.m_qeNext = m_qeHead;	// circular queue
		m_nElementCapacity += nCapacity;
	}

	public final synchronized void addElement(Object object)
	{
		// The ring is full when the slot after the tail is the head. Example with 2 nodes A->B->A:
		// adding x fills A and y fills B. Then z finds B.next == A, so 16 new nodes go between B
		// and A, and z takes the first of them.
		if (m_qeHead == null || (m_qeTail != null && m_qeTail.m_qeNext == m_qeHead))
			allocateElements(m_nCapacityIncrement);
		if (m_qeTail == null)
			m_qeTail = m_qeHead;
		else
			m_qeTail = m_qeTail.m_qeNext;
		m_qeTail.m_object = object;
		m_nNumElements++;
	}

	public void finalize() throws Throwable
	{
		super.finalize();

		// Cuts each link in turn; the walk ends on reaching the first node cut, whose next is then
		// null.
		for (;;)
		{
			if (m_qeHead == null)
				return;
			if (m_qeHead.m_qeNext == null)
				return;

			m_qeTail = m_qeHead.m_qeNext;
			m_qeHead.m_qeNext = null;
			m_qeHead = m_qeTail;
		}
	}

	public final boolean empty()
	{
		if (m_qeTail != null)
			return false;
		return true;
	}

}
